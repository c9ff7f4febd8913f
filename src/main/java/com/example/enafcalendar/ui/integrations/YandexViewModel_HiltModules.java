/*
 * Registers YandexViewModel with Hilt's ViewModel lookup through two Dagger modules. BindsModule
 * maps the view model under its fully qualified class name, and KeyModule adds that same name to a
 * key set.
 */
package com.example.enafcalendar.ui.integrations;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class YandexViewModel_HiltModules {
  private YandexViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.integrations.YandexViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(YandexViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This string must match the @StringKey value on BindsModule exactly, or the key set and the
      // map would name different entries.
      return "com.example.enafcalendar.ui.integrations.YandexViewModel";
    }
  }
}
