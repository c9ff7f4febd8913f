/*
 * Supplies EventRepository objects to Dagger. Each get() call reads an ApiService, an AppDatabase
 * and a Context from three stored providers and passes them to
 * AppModule.INSTANCE.provideEventRepository. The static create builds the factory, and the static
 * provideEventRepository accepts already-resolved arguments in the same order.
 */
package com.example.enafcalendar.di;

import android.content.Context;

import com.example.enafcalendar.data.local.database.AppDatabase;
import com.example.enafcalendar.data.remote.api.ApiService;
import com.example.enafcalendar.data.repository.EventRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideEventRepositoryFactory implements Factory<EventRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideEventRepositoryFactory(Provider<ApiService> apiServiceProvider,
      Provider<AppDatabase> databaseProvider, Provider<Context> contextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EventRepository get() {
    // The providers are read left to right, API service first, then database, then context.
    // Nothing is cached, so each call builds through the module again.
    return provideEventRepository(apiServiceProvider.get(), databaseProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideEventRepositoryFactory create(
      Provider<ApiService> apiServiceProvider, Provider<AppDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideEventRepositoryFactory(apiServiceProvider, databaseProvider, contextProvider);
  }

  public static EventRepository provideEventRepository(ApiService apiService, AppDatabase db,
      Context context) {
    // A null returned by the module raises NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEventRepository(apiService, db, context));
  }
}
