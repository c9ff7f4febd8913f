/*
 * Builds SettingsViewModel objects from four providers: preferences, the API service, the app
 * database and an Android Context. get() takes one value from each provider in field order and
 * passes all four to newInstance, which calls the constructor directly. create builds the factory
 * from the same four providers, and the factory keeps no state beyond those references.
 */
package com.example.enafcalendar.ui.settings;

import android.content.Context;

import com.example.enafcalendar.data.local.database.AppDatabase;
import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppDatabase> databaseProvider;

  /**
   * Which Context arrives here is decided by the provider passed in, not by this factory.
   */
  private final Provider<Context> contextProvider;

  public SettingsViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ApiService> apiServiceProvider, Provider<AppDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsViewModel get() {
    // A new view model is built on every call. The arguments must follow the parameter order of
    // newInstance.
    return newInstance(preferencesManagerProvider.get(), apiServiceProvider.get(), databaseProvider.get(), contextProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ApiService> apiServiceProvider, Provider<AppDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    return new SettingsViewModel_Factory(preferencesManagerProvider, apiServiceProvider, databaseProvider, contextProvider);
  }

  public static SettingsViewModel newInstance(PreferencesManager preferencesManager,
      ApiService apiService, AppDatabase database, Context context) {
    // The argument order must match the SettingsViewModel constructor: preferences, API service,
    // database, context.
    return new SettingsViewModel(preferencesManager, apiService, database, context);
  }
}
