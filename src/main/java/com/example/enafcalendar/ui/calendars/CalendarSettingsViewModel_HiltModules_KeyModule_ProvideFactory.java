/*
 * Dagger factory for the key string declared in CalendarSettingsViewModel_HiltModules.KeyModule.
 * Both get and provide return that string after a non-null check, and create always hands back one
 * shared instance.
 */
package com.example.enafcalendar.ui.calendars;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CalendarSettingsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Nested holder class, so the single instance is built only when create first touches it.
   */
  private static final class InstanceHolder {
    private static final CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CalendarSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
