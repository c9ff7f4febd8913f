/*
 * Builds SyncWorker instances by mixing two kinds of arguments. Context and WorkerParameters are
 * supplied by the caller at each get() call. EventRepository, PreferencesManager and AppDatabase
 * come from the stored providers. The static newInstance calls the SyncWorker constructor
 * directly, and create wraps the three providers.
 */
package com.example.enafcalendar.notifications;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.example.enafcalendar.data.local.database.AppDatabase;
import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.repository.EventRepository;

import javax.inject.Provider;

public final class SyncWorker_Factory {
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<AppDatabase> dbProvider;

  public SyncWorker_Factory(Provider<EventRepository> eventRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider, Provider<AppDatabase> dbProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.dbProvider = dbProvider;
  }

  /**
   * Runtime arguments pass straight through. The three providers are read in order on every call,
   * so each worker gets whatever objects they return at that moment.
   */
  public SyncWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, eventRepositoryProvider.get(), preferencesManagerProvider.get(), dbProvider.get());
  }

  public static SyncWorker_Factory create(Provider<EventRepository> eventRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider, Provider<AppDatabase> dbProvider) {
    return new SyncWorker_Factory(eventRepositoryProvider, preferencesManagerProvider, dbProvider);
  }

  public static SyncWorker newInstance(Context context, WorkerParameters params,
      EventRepository eventRepository, PreferencesManager preferencesManager, AppDatabase db) {
    // The arguments keep the constructor's exact order: context, params, event repository,
    // preferences, database.
    return new SyncWorker(context, params, eventRepository, preferencesManager, db);
  }
}
