/*
 * Creates YandexViewModel objects for Dagger. The factory stores an ApiService provider, and get
 * obtains a service from it and passes that to newInstance, which calls the constructor.
 */
package com.example.enafcalendar.ui.integrations;

import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YandexViewModel_Factory implements Factory<YandexViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  public YandexViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public YandexViewModel get() {
    // A new provider lookup happens on each get, so whether instances share a service depends only
    // on the provider's scope.
    return newInstance(apiServiceProvider.get());
  }

  public static YandexViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new YandexViewModel_Factory(apiServiceProvider);
  }

  public static YandexViewModel newInstance(ApiService apiService) {
    return new YandexViewModel(apiService);
  }
}
