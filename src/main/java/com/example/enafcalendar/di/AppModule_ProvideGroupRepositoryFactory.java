/*
 * Supplies GroupRepository objects to Dagger. Each get() call reads an ApiService and then an
 * AppDatabase from the stored providers and passes both to
 * AppModule.INSTANCE.provideGroupRepository. The static create wraps the providers, and the static
 * method accepts already-resolved arguments.
 */
package com.example.enafcalendar.di;

import com.example.enafcalendar.data.local.database.AppDatabase;
import com.example.enafcalendar.data.remote.api.ApiService;
import com.example.enafcalendar.data.repository.GroupRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGroupRepositoryFactory implements Factory<GroupRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideGroupRepositoryFactory(Provider<ApiService> apiServiceProvider,
      Provider<AppDatabase> databaseProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public GroupRepository get() {
    // No result is kept, so every call yields whatever the module builds at that moment.
    return provideGroupRepository(apiServiceProvider.get(), databaseProvider.get());
  }

  public static AppModule_ProvideGroupRepositoryFactory create(
      Provider<ApiService> apiServiceProvider, Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideGroupRepositoryFactory(apiServiceProvider, databaseProvider);
  }

  public static GroupRepository provideGroupRepository(ApiService apiService, AppDatabase db) {
    // A null returned by the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGroupRepository(apiService, db));
  }
}
