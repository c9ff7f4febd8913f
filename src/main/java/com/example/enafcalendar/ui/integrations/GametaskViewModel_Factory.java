/*
 * Creates GametaskViewModel objects for Dagger. The factory holds a provider of ApiService, and
 * get asks it for a service and hands that to newInstance, which calls the constructor.
 */
package com.example.enafcalendar.ui.integrations;

import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GametaskViewModel_Factory implements Factory<GametaskViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public GametaskViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public GametaskViewModel get() {
    // Each get call fetches ApiService again, so whether view models share one service depends
    // only on the provider's scope.
    return newInstance(apiServiceProvider.get());
  }

  public static GametaskViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new GametaskViewModel_Factory(apiServiceProvider);
  }

  public static GametaskViewModel newInstance(ApiService apiService) {
    return new GametaskViewModel(apiService);
  }
}
