/*
 * Registers GametaskViewModel with Hilt's ViewModel lookup through two Dagger modules. BindsModule
 * adds the view model to a map keyed by its fully qualified class name, and KeyModule contributes
 * the same name to a key set.
 */
package com.example.enafcalendar.ui.integrations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GametaskViewModel_HiltModules {
  private GametaskViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.integrations.GametaskViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(GametaskViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This string must equal the @StringKey value on BindsModule character for character, or the
      // key set and the map would name different entries.
      return "com.example.enafcalendar.ui.integrations.GametaskViewModel";
    }
  }
}
