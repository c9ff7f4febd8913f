/*
 * Fills the preferencesManager field of an existing RegisterActivity with a value read from the
 * stored provider on each injectMembers call. The static setter can also be called directly.
 */
package com.example.enafcalendar.ui.auth;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public RegisterActivity_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<RegisterActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new RegisterActivity_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static void injectPreferencesManager(RegisterActivity instance,
      PreferencesManager preferencesManager) {
    // This is a plain assignment, so a null from the provider is stored as is.
    instance.preferencesManager = preferencesManager;
  }
}
