/*
 * Supplies the PreferencesManager to Dagger along the same path as the database factory. get()
 * pulls a Context from the provider, and the static providePreferencesManager passes it to the
 * AppModule object, failing on a null return.
 */
package com.example.enafcalendar.di;

import android.content.Context;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() calls AppModule again, so one PreferencesManager is shared only if something outside
 * this class caches it.
 */
public final class AppModule_ProvidePreferencesManagerFactory implements Factory<PreferencesManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidePreferencesManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesManager get() {
    return providePreferencesManager(contextProvider.get());
  }

  public static AppModule_ProvidePreferencesManagerFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidePreferencesManagerFactory(contextProvider);
  }

  public static PreferencesManager providePreferencesManager(Context context) {
    // Throws instead of handing out null when AppModule yields no manager, so each injection site
    // gets a non-null instance.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePreferencesManager(context));
  }
}
