/*
 * Supplies CalendarRepository objects to Dagger. Each get() call reads an ApiService and then an
 * AppDatabase from the stored providers and passes both to
 * AppModule.INSTANCE.provideCalendarRepository. The static create wraps the two providers, and the
 * static provideCalendarRepository accepts already-resolved arguments.
 */
package com.example.enafcalendar.di;

import com.example.enafcalendar.data.local.database.AppDatabase;
import com.example.enafcalendar.data.remote.api.ApiService;
import com.example.enafcalendar.data.repository.CalendarRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCalendarRepositoryFactory implements Factory<CalendarRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideCalendarRepositoryFactory(Provider<ApiService> apiServiceProvider,
      Provider<AppDatabase> databaseProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CalendarRepository get() {
    // Nothing is cached in this class, so every get() asks the module for a repository again.
    return provideCalendarRepository(apiServiceProvider.get(), databaseProvider.get());
  }

  public static AppModule_ProvideCalendarRepositoryFactory create(
      Provider<ApiService> apiServiceProvider, Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideCalendarRepositoryFactory(apiServiceProvider, databaseProvider);
  }

  public static CalendarRepository provideCalendarRepository(ApiService apiService,
      AppDatabase db) {
    // A null returned by the module raises NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCalendarRepository(apiService, db));
  }
}
