/*
 * Adds SyncWorker's assisted factory to a string-keyed map of worker factories, using SyncWorker's
 * fully qualified class name as the key.
 */
package com.example.enafcalendar.notifications;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface SyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.example.enafcalendar.notifications.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(SyncWorker_AssistedFactory factory);
}
