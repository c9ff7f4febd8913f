/*
 * Supplies ApiService objects to Dagger. Each get() call reads a PreferencesManager and then a
 * Context from the stored providers and passes both to AppModule.INSTANCE.provideApiService. The
 * static create builds the factory, and the static provideApiService lets callers skip the
 * providers when they already hold both arguments.
 */
package com.example.enafcalendar.di;

import android.content.Context;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.remote.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideApiServiceFactory(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<Context> contextProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiService get() {
    // Nothing is cached here, so each call builds through the module again, and the providers
    // decide whether their values are shared.
    return provideApiService(preferencesManagerProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideApiServiceFactory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideApiServiceFactory(preferencesManagerProvider, contextProvider);
  }

  public static ApiService provideApiService(PreferencesManager preferencesManager,
      Context context) {
    // A null from the module raises NullPointerException here instead of being handed to the
    // caller.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService(preferencesManager, context));
  }
}
