/*
 * Declares the Dagger component tree for the Hilt app. At the top is a singleton root with service
 * and activity-retained children, and below those sit the activity, view-model, fragment, view and
 * view-with-fragment components. Each nested module ties one subcomponent to the Hilt builder
 * interface it is bound to, and each component installs the builder modules of its direct
 * children, which is what links parent to child. The entry-point and injector interfaces a
 * component implements decide what Hilt's managers and the app's Android classes can pull from it.
 * Components are built top down, since a child's builder is reachable only through its parent.
 */
package com.example.enafcalendar.utils;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.example.enafcalendar.di.AppModule;
import com.example.enafcalendar.notifications.EnafFirebaseMessagingService_GeneratedInjector;
import com.example.enafcalendar.notifications.SyncWorker_HiltModule;
import com.example.enafcalendar.ui.auth.AuthActivity_GeneratedInjector;
import com.example.enafcalendar.ui.auth.RegisterActivity_GeneratedInjector;
import com.example.enafcalendar.ui.calendars.CalendarSettingsActivity_GeneratedInjector;
import com.example.enafcalendar.ui.calendars.CalendarSettingsViewModel_HiltModules;
import com.example.enafcalendar.ui.calendars.CalendarsFragment_GeneratedInjector;
import com.example.enafcalendar.ui.calendars.CalendarsViewModel_HiltModules;
import com.example.enafcalendar.ui.calendars.day.CalendarDayFragment_GeneratedInjector;
import com.example.enafcalendar.ui.calendars.grid.CalendarGridFragment_GeneratedInjector;
import com.example.enafcalendar.ui.calendars.list.CalendarListFragment_GeneratedInjector;
import com.example.enafcalendar.ui.calendars.week.CalendarWeekFragment_GeneratedInjector;
import com.example.enafcalendar.ui.conflicts.ConflictsFragment_GeneratedInjector;
import com.example.enafcalendar.ui.conflicts.ConflictsViewModel_HiltModules;
import com.example.enafcalendar.ui.events.DayEventsActivity_GeneratedInjector;
import com.example.enafcalendar.ui.events.EventDetailActivity_GeneratedInjector;
import com.example.enafcalendar.ui.events.EventDetailViewModel_HiltModules;
import com.example.enafcalendar.ui.feed.FeedChangesActivity_GeneratedInjector;
import com.example.enafcalendar.ui.feed.FeedChangesViewModel_HiltModules;
import com.example.enafcalendar.ui.feed.FeedFragment_GeneratedInjector;
import com.example.enafcalendar.ui.feed.FeedViewModel_HiltModules;
import com.example.enafcalendar.ui.groups.CreateGroupActivity_GeneratedInjector;
import com.example.enafcalendar.ui.groups.GroupDetailActivity_GeneratedInjector;
import com.example.enafcalendar.ui.groups.GroupsFragment_GeneratedInjector;
import com.example.enafcalendar.ui.groups.GroupsViewModel_HiltModules;
import com.example.enafcalendar.ui.imports.ImportActivity_GeneratedInjector;
import com.example.enafcalendar.ui.imports.ImportViewModel_HiltModules;
import com.example.enafcalendar.ui.integrations.GametaskActivity_GeneratedInjector;
import com.example.enafcalendar.ui.integrations.GametaskViewModel_HiltModules;
import com.example.enafcalendar.ui.integrations.YandexActivity_GeneratedInjector;
import com.example.enafcalendar.ui.integrations.YandexViewModel_HiltModules;
import com.example.enafcalendar.ui.main.MainActivity_GeneratedInjector;
import com.example.enafcalendar.ui.my.MyCalendarsViewModel_HiltModules;
import com.example.enafcalendar.ui.onboarding.OnboardingActivity_GeneratedInjector;
import com.example.enafcalendar.ui.polls.PollCreateActivity_GeneratedInjector;
import com.example.enafcalendar.ui.polls.PollCreateViewModel_HiltModules;
import com.example.enafcalendar.ui.polls.PollsActivity_GeneratedInjector;
import com.example.enafcalendar.ui.polls.PollsViewModel_HiltModules;
import com.example.enafcalendar.ui.search.SearchActivity_GeneratedInjector;
import com.example.enafcalendar.ui.search.SearchViewModel_HiltModules;
import com.example.enafcalendar.ui.settings.SettingsFragment_GeneratedInjector;
import com.example.enafcalendar.ui.settings.SettingsViewModel_HiltModules;
import com.example.enafcalendar.ui.widget.WidgetEntryPoint;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder for the nested modules and components only; it keeps no state at run time.
 */
public final class App_HiltComponents {
  /**
   * Private, so the holder itself is never instantiated and only its nested types are used.
   */
  private App_HiltComponents() {
  }

  /**
   * Listing ServiceC as a subcomponent makes ServiceC.Builder available in whichever component
   * installs this module, here SingletonC.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Exposes the concrete builder as Hilt's generic ServiceComponentBuilder, the type
     * ServiceComponentManager asks for through the entry point on SingletonC, so module and entry
     * point must stay in the same component.
     */
    @Binds
    ServiceComponentBuilder bind(App_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, which makes ActivityRetainedC a direct child of the root component.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes the retained builder under Hilt's generic type, reached through the builder entry
     * point that SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(App_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC is created from an activity-retained
   * component and can use its bindings as well as the root's.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * ActivityComponentManager obtains this builder through the entry point declared on
     * ActivityRetainedC.
     */
    @Binds
    ActivityComponentBuilder bind(App_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, so ViewModelC sits beside ActivityC: it sees retained and
   * singleton bindings but none from an activity component.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Bound to Hilt's ViewModelComponentBuilder, which the Hilt view-model factory uses to build a
     * ViewModelC when it creates a view model.
     */
    @Binds
    ViewModelComponentBuilder bind(App_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, making ViewC a child of the activity component.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Reached through the ViewComponentManager builder entry point that ActivityC implements.
     */
    @Binds
    ViewComponentBuilder bind(App_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so every FragmentC inherits the bindings of its hosting activity's
   * component.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * FragmentComponentManager fetches this builder from ActivityC through the matching entry
     * point.
     */
    @Binds
    FragmentComponentBuilder bind(App_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * The only module FragmentC installs, placing ViewWithFragmentC one level below fragments.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Bound for ViewComponentManager, which asks FragmentC for it through the view-with-fragment
     * entry point.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(
        App_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Per-activity component. Its two builder modules make FragmentC and ViewC its children, and the
   * two Hilt modules add activity-level bindings such as the default view-model factories. Each of
   * the sixteen injector interfaces adds the inject method for one activity, so an activity with
   * no interface listed here has no inject method on this component.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      AuthActivity_GeneratedInjector,
      RegisterActivity_GeneratedInjector,
      CalendarSettingsActivity_GeneratedInjector,
      DayEventsActivity_GeneratedInjector,
      EventDetailActivity_GeneratedInjector,
      FeedChangesActivity_GeneratedInjector,
      CreateGroupActivity_GeneratedInjector,
      GroupDetailActivity_GeneratedInjector,
      ImportActivity_GeneratedInjector,
      GametaskActivity_GeneratedInjector,
      YandexActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      OnboardingActivity_GeneratedInjector,
      PollCreateActivity_GeneratedInjector,
      PollsActivity_GeneratedInjector,
      SearchActivity_GeneratedInjector,
      GeneratedComponent {
    // Marking Hilt's builder type with @Subcomponent.Builder lets Dagger implement it; the @Binds
    // in ActivityCBuilderModule takes this type as its argument.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          CalendarSettingsViewModel_HiltModules.KeyModule.class,
          CalendarsViewModel_HiltModules.KeyModule.class,
          ConflictsViewModel_HiltModules.KeyModule.class,
          EventDetailViewModel_HiltModules.KeyModule.class,
          FeedChangesViewModel_HiltModules.KeyModule.class,
          FeedViewModel_HiltModules.KeyModule.class,
          GametaskViewModel_HiltModules.KeyModule.class,
          GroupsViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ImportViewModel_HiltModules.KeyModule.class,
          MyCalendarsViewModel_HiltModules.KeyModule.class,
          PollCreateViewModel_HiltModules.KeyModule.class,
          PollsViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          YandexViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Concrete builder type that ActivityRetainedCBuilderModule binds to Hilt's generic builder.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * View-model component. Its binds modules contribute the view-model bindings that
   * HiltViewModelFactory reads through ViewModelFactoriesEntryPoint. It installs no builder
   * modules, so it has no children.
   */
  @Subcomponent(
      modules = {
          CalendarSettingsViewModel_HiltModules.BindsModule.class,
          CalendarsViewModel_HiltModules.BindsModule.class,
          ConflictsViewModel_HiltModules.BindsModule.class,
          EventDetailViewModel_HiltModules.BindsModule.class,
          FeedChangesViewModel_HiltModules.BindsModule.class,
          FeedViewModel_HiltModules.BindsModule.class,
          GametaskViewModel_HiltModules.BindsModule.class,
          GroupsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          ImportViewModel_HiltModules.BindsModule.class,
          MyCalendarsViewModel_HiltModules.BindsModule.class,
          PollCreateViewModel_HiltModules.BindsModule.class,
          PollsViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          YandexViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      ViewModelComponent,
      GeneratedComponent {
    // Target of the binding in ViewModelCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Service component with no modules of its own, so it sees only SingletonC's bindings; its one
   * injector interface covers EnafFirebaseMessagingService.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent,
      EnafFirebaseMessagingService_GeneratedInjector,
      GeneratedComponent {
    /**
     * Obtained by ServiceComponentManager through the entry point on SingletonC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Implements no injector interfaces, so no view is injected through it; it is the target of
   * ViewCBuilderModule in ActivityC.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Fragment component below ActivityC. It exposes the default view-model factories to fragments
   * and the view-with-fragment builder to ViewComponentManager, and each of its nine injector
   * interfaces covers one fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      CalendarsFragment_GeneratedInjector,
      CalendarDayFragment_GeneratedInjector,
      CalendarGridFragment_GeneratedInjector,
      CalendarListFragment_GeneratedInjector,
      CalendarWeekFragment_GeneratedInjector,
      ConflictsFragment_GeneratedInjector,
      FeedFragment_GeneratedInjector,
      GroupsFragment_GeneratedInjector,
      SettingsFragment_GeneratedInjector,
      GeneratedComponent {
    /**
     * Builder bound in FragmentCBuilderModule and fetched from ActivityC.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Deepest component, with no modules and no injectors, so it only passes on the bindings of its
   * fragment, activity and higher ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          SyncWorker_HiltModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      WidgetEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
