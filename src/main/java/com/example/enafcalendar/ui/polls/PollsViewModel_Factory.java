/*
 * Builds PollsViewModel objects from an ApiService provider and a PreferencesManager provider.
 * get() takes one value from each provider, in that order, and passes both to newInstance, which
 * calls the constructor directly. create builds the factory from the same two providers, and the
 * factory keeps no state beyond those references.
 */
package com.example.enafcalendar.ui.polls;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PollsViewModel_Factory implements Factory<PollsViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public PollsViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public PollsViewModel get() {
    // A new view model is built on every call, and nothing is cached here.
    return newInstance(apiServiceProvider.get(), preferencesManagerProvider.get());
  }

  public static PollsViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new PollsViewModel_Factory(apiServiceProvider, preferencesManagerProvider);
  }

  /**
   * The argument order must match the PollsViewModel constructor.
   */
  public static PollsViewModel newInstance(ApiService apiService,
      PreferencesManager preferencesManager) {
    return new PollsViewModel(apiService, preferencesManager);
  }
}
