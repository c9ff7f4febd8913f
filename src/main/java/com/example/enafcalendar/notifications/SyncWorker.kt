/*
 * Runs one background sync pass under WorkManager. It first sets the repository's timezone, then
 * pulls events for a window around today. If the user enabled system calendar sync and permission
 * is held, it pushes the stored calendars and events to the device calendar. A success records the
 * sync time; any exception asks for a retry until the attempt count reaches three.
 */
package com.example.enafcalendar.notifications

import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.example.enafcalendar.data.local.database.AppDatabase
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.utils.CalendarProviderHelper
import com.example.enafcalendar.utils.DateTimeFmt
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.time.LocalDate
import kotlinx.coroutines.flow.first

@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val eventRepository: EventRepository,
    private val preferencesManager: PreferencesManager,
    private val database: AppDatabase
) : CoroutineWorker(context, params) {

    companion object {
        const val WORK_NAME = "event_sync"
    }

    override suspend fun doWork(): ListenableWorker.Result {
        return try {
            Log.d("SyncWorker", "Starting sync work")

            // Share the user's timezone with the repository
            EventRepository.setUserTimezone(preferencesManager.getUserTimezone())

            // Sync events from a week back to 45 days ahead
            val today = LocalDate.now()
            // Today comes from the device's default zone, not the user's preference. The window
            // runs from the start of the day seven days back to the end of the day 45 days ahead.
            val startDate = DateTimeFmt.dayStartUtc(today.minusDays(7))
            val endDate = DateTimeFmt.dayEndUtc(today.plusDays(45))

            Log.d("SyncWorker", "Syncing events from $startDate to $endDate")
            eventRepository.syncEvents(startDate, endDate)

            // first() takes one snapshot of the flow instead of collecting it. The query is not
            // limited to the synced date window.
            val events = eventRepository.getAllEvents().first()

            // Sync to system calendar if enabled and permission granted
            if (preferencesManager.getSystemCalendarSyncEnabled() &&
                CalendarProviderHelper.hasPermissions(applicationContext)
            ) {
                val calendars = database.calendarDao().getAllCalendars().first()
                CalendarProviderHelper.syncAll(
                    applicationContext,
                    calendars,
                    events,
                    preferencesManager.getUserTimezone()
                )
            }

            // This runs only after both syncs finish, so a thrown exception leaves the previous
            // sync time in place.
            preferencesManager.setLastSyncTime(System.currentTimeMillis())
            Log.d("SyncWorker", "Sync work completed successfully")

            ListenableWorker.Result.success()
        } catch (e: Exception) {
            Log.e("SyncWorker", "Error during sync (attempt $runAttemptCount)", e)

            // Give up after three attempts
            if (runAttemptCount < 3) {
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.failure()
            }
        }
    }
}
