/*
 * Registers CalendarsViewModel with Hilt's view-model lookup. BindsModule places the instance in a
 * ViewModel map under its class-name string, and KeyModule contributes the same string to the key
 * set.
 */
package com.example.enafcalendar.ui.calendars;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CalendarsViewModel_HiltModules {
  private CalendarsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This StringKey and the string in KeyModule.provide must remain identical, because the map
     * entry and the key-set entry are matched by that text.
     */
    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.calendars.CalendarsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(CalendarsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.example.enafcalendar.ui.calendars.CalendarsViewModel";
    }
  }
}
