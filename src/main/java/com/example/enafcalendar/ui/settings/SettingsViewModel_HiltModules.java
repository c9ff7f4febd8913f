/*
 * Registers SettingsViewModel for Hilt's view-model lookup. BindsModule puts the instance into a
 * ViewModel map under its fully qualified class name, and KeyModule adds that same name to the key
 * set.
 */
package com.example.enafcalendar.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SettingsViewModel_HiltModules {
  /**
   * The class is never instantiated; it only groups the two nested modules.
   */
  private SettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must be the same string that KeyModule.provide returns, or the lookup cannot
     * find this binding.
     */
    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.settings.SettingsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(SettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {

      return "com.example.enafcalendar.ui.settings.SettingsViewModel";
    }
  }
}
