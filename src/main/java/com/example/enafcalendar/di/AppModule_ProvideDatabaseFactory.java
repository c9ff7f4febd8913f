/*
 * Supplies the AppDatabase to Dagger. get() takes a Context from the injected provider and passes
 * it to the static provideDatabase, which delegates to the AppModule object and rejects a null
 * result.
 */
package com.example.enafcalendar.di;

import android.content.Context;

import com.example.enafcalendar.data.local.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls AppModule again, so one AppDatabase is shared only if something outside this
 * class caches it.
 */
public final class AppModule_ProvideDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static AppModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideDatabase(Context context) {
    // checkNotNullFromProvides throws if AppModule returns null, so no consumer receives a null
    // database.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase(context));
  }
}
