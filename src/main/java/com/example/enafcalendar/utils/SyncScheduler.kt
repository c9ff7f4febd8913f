/*
 * Registers one periodic background sync that needs a network connection under the fixed unique
 * name event_sync, or cancels it by that same name.
 */
package com.example.enafcalendar.utils

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.enafcalendar.notifications.SyncWorker
import java.util.concurrent.TimeUnit
import kotlin.ranges.coerceAtLeast

/**
 * Plans the periodic background sync.
 *
 * WorkManager's periodic minimum is 15 minutes, so the requested interval
 * is raised to MIN_INTERVAL_MINUTES.
 */
object SyncScheduler {

    /** WorkManager's minimum periodic interval for background work. */
    const val MIN_INTERVAL_MINUTES = 15L

    fun schedule(context: Context, intervalMinutes: Int) {
        val interval = intervalMinutes.toLong().coerceAtLeast(MIN_INTERVAL_MINUTES)
        // Flex is a third of the interval but at least 5 minutes; e.g. 15 gives 5 and 60 gives 20,
        // so each run may start in the last part of its period.
        val flex = (interval / 3).coerceAtLeast(5)

        val request = PeriodicWorkRequestBuilder<SyncWorker>(
            interval, TimeUnit.MINUTES,
            flex, TimeUnit.MINUTES
        )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        // UPDATE changes the settings of an event_sync job that is already enqueued, so calling
        // schedule again changes the interval without adding a second job.
        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
            "event_sync",
            ExistingPeriodicWorkPolicy.UPDATE,
            request
        )
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork("event_sync")
    }
}
