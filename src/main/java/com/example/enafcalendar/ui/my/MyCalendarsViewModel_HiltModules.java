/*
 * Registers MyCalendarsViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * BindsModule puts the view model into a map keyed by its fully qualified class name, and
 * KeyModule adds that name to a key set.
 */
package com.example.enafcalendar.ui.my;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MyCalendarsViewModel_HiltModules {
  private MyCalendarsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.my.MyCalendarsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MyCalendarsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the @StringKey value on BindsModule exactly, or the key set and the map would
      // name different entries.
      return "com.example.enafcalendar.ui.my.MyCalendarsViewModel";
    }
  }
}
