/*
 * Registers EventDetailViewModel for lookup by key in two halves. BindsModule puts the view model
 * into a map under its fully qualified class name. KeyModule adds that same name to a key set.
 * Both strings must match exactly, or the view model cannot be found by its key.
 */
package com.example.enafcalendar.ui.events;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EventDetailViewModel_HiltModules {
  private EventDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.events.EventDetailViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(EventDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.example.enafcalendar.ui.events.EventDetailViewModel";
    }
  }
}
