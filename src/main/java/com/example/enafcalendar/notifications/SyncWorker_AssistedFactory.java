/*
 * Declares the assisted factory that lets Hilt's WorkManager support create SyncWorker instances.
 */
package com.example.enafcalendar.notifications;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
