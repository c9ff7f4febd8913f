/*
 * Fills the apiService and preferencesManager fields of an existing EnafFirebaseMessagingService.
 * injectMembers reads one value from each stored provider and writes it into the instance through
 * the two static setters. Those setters can also be called on their own with values already in
 * hand.
 */
package com.example.enafcalendar.notifications;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnafFirebaseMessagingService_MembersInjector implements MembersInjector<EnafFirebaseMessagingService> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public EnafFirebaseMessagingService_MembersInjector(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<EnafFirebaseMessagingService> create(
      Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new EnafFirebaseMessagingService_MembersInjector(apiServiceProvider, preferencesManagerProvider);
  }

  @Override
  public void injectMembers(EnafFirebaseMessagingService instance) {
    // The API service is set before the preferences manager. Each call pulls fresh values from the
    // providers, so injecting twice may replace the fields with different objects.
    injectApiService(instance, apiServiceProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static void injectApiService(EnafFirebaseMessagingService instance,
      ApiService apiService) {
    // This is a direct field write, so the field must be reachable from this package and not
    // final.
    instance.apiService = apiService;
  }

  public static void injectPreferencesManager(EnafFirebaseMessagingService instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
