/*
 * Builds a FeedViewModel from an ApiService and a PreferencesManager. An instance keeps one
 * provider for each of the two. get() resolves both on every call and passes them to newInstance,
 * which calls the constructor with the service first. create only stores the providers and obtains
 * nothing until get() runs.
 */
package com.example.enafcalendar.ui.feed;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedViewModel_Factory implements Factory<FeedViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public FeedViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public FeedViewModel get() {
    // The ApiService is resolved before the PreferencesManager, so an exception from the first
    // provider means the second is never asked.
    return newInstance(apiServiceProvider.get(), preferencesManagerProvider.get());
  }

  public static FeedViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new FeedViewModel_Factory(apiServiceProvider, preferencesManagerProvider);
  }

  public static FeedViewModel newInstance(ApiService apiService,
      PreferencesManager preferencesManager) {
    return new FeedViewModel(apiService, preferencesManager);
  }
}
