/*
 * Builds a FeedChangesViewModel from an ApiService. get() asks the provider each time and returns
 * a new view model. create only stores the provider, and newInstance builds directly from an
 * ApiService already in hand.
 */
package com.example.enafcalendar.ui.feed;

import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedChangesViewModel_Factory implements Factory<FeedChangesViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public FeedChangesViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public FeedChangesViewModel get() {
    return newInstance(apiServiceProvider.get());
  }

  public static FeedChangesViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new FeedChangesViewModel_Factory(apiServiceProvider);
  }

  public static FeedChangesViewModel newInstance(ApiService apiService) {
    return new FeedChangesViewModel(apiService);
  }
}
