/*
 * Declares the single method through which a SettingsFragment receives its injected fields.
 */
package com.example.enafcalendar.ui.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
