/*
 * Registers CalendarSettingsViewModel with Hilt's view-model lookup. BindsModule puts the instance
 * into a ViewModel map keyed by the class-name string, and KeyModule adds that same string to the
 * key set.
 */
package com.example.enafcalendar.ui.calendars;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CalendarSettingsViewModel_HiltModules {
  private CalendarSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey here must stay identical to the string KeyModule.provide returns, because the
     * map entry and the key-set entry are matched by that text.
     */
    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.calendars.CalendarSettingsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(CalendarSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.example.enafcalendar.ui.calendars.CalendarSettingsViewModel";
    }
  }
}
