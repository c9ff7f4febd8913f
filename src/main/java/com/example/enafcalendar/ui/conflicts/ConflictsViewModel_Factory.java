/*
 * Creates ConflictsViewModel instances for Dagger. Its only dependency is the API service: each
 * get call fetches a service from the stored provider and passes it to the constructor through
 * newInstance.
 */
package com.example.enafcalendar.ui.conflicts;

import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConflictsViewModel_Factory implements Factory<ConflictsViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public ConflictsViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ConflictsViewModel get() {
    return newInstance(apiServiceProvider.get());
  }

  public static ConflictsViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new ConflictsViewModel_Factory(apiServiceProvider);
  }

  /**
   * Static route for callers that already hold an ApiService and need no provider.
   */
  public static ConflictsViewModel newInstance(ApiService apiService) {
    return new ConflictsViewModel(apiService);
  }
}
