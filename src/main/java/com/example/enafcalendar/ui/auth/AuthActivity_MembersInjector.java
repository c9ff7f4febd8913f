/*
 * Fills the preferencesManager and database fields of an existing AuthActivity. injectMembers
 * reads one value from each stored provider and assigns it through the two static setters. Those
 * setters can also be used on their own with values already in hand.
 */
package com.example.enafcalendar.ui.auth;

import com.example.enafcalendar.data.local.database.AppDatabase;
import com.example.enafcalendar.data.local.preferences.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<AppDatabase> databaseProvider;

  public AuthActivity_MembersInjector(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AppDatabase> databaseProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<AuthActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AppDatabase> databaseProvider) {
    return new AuthActivity_MembersInjector(preferencesManagerProvider, databaseProvider);
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    // Preferences are injected before the database. Both providers are queried on every call, so
    // re-injection may swap in new objects.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectPreferencesManager(AuthActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectDatabase(AuthActivity instance, AppDatabase database) {
    // This is a direct field write, so the field must be reachable from this package and not
    // final.
    instance.database = database;
  }
}
