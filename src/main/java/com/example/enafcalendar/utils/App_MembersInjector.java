/*
 * Fills App's two injected fields, workerFactory and apiService, from providers passed in at
 * construction. injectMembers resolves each provider on every call and writes the results through
 * the static helpers, worker factory first; the helpers can also be called directly with ready
 * values.
 */
package com.example.enafcalendar.utils;

import androidx.hilt.work.HiltWorkerFactory;

import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<ApiService> apiServiceProvider;

  public App_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<ApiService> apiServiceProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<App> create(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<ApiService> apiServiceProvider) {
    return new App_MembersInjector(workerFactoryProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Each get() asks the provider again, so whether instances are shared depends on the
    // provider's scope.
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectWorkerFactory(App instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectApiService(App instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
