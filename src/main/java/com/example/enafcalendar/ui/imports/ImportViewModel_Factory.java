/*
 * Creates ImportViewModel objects for Dagger. The factory holds a provider of ApiService, and get
 * asks it for a service and passes that to newInstance, which calls the constructor.
 */
package com.example.enafcalendar.ui.imports;

import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImportViewModel_Factory implements Factory<ImportViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public ImportViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ImportViewModel get() {
    // ApiService is looked up again on every get, so whether two view models share one service
    // depends only on the provider's scope.
    return newInstance(apiServiceProvider.get());
  }

  public static ImportViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new ImportViewModel_Factory(apiServiceProvider);
  }

  public static ImportViewModel newInstance(ApiService apiService) {
    return new ImportViewModel(apiService);
  }
}
