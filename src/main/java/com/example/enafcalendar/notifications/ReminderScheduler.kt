package com.example.enafcalendar.notifications

import android.content.Context
import android.util.Log

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.example.enafcalendar.utils.DateTimeFmt

import java.util.concurrent.TimeUnit

/**
 * Offline reminder scheduler using WorkManager.
 *
 * Schedules a OneTimeWorkRequest at (eventStart - reminderMinutesBefore).
 */
object ReminderScheduler {

    private const val TAG = "ReminderScheduler"
    const val TAG_LOCAL = "event_reminder"

    /**
     * Schedule an offline reminder for an event.
     *
     * @param context App context
     * @param eventId The event ID
     * @param eventTitle Title for notification display
     * @param eventStartTime ISO format start time
     * @param reminderMinutesBefore How many minutes before event to notify
     */
    fun scheduleOfflineReminder(
        context: Context,
        eventId: Int,
        eventTitle: String,
        eventStartTime: String,
        reminderMinutesBefore: Int
    ) {
        // Failures are logged and swallowed, so callers never see a scheduling error.
        try {
            // Parse event datetime
            val eventDateTime = DateTimeFmt.parseIsoLocal(eventStartTime) ?: return

            val eventTimeMs = DateTimeFmt.toEpochMillis(eventDateTime)
            // The product becomes Long once 1000L joins it. For example, 15 minutes gives 900_000
            // ms, and a negative value moves the reminder after the start.
            val notifyTimeMs = eventTimeMs - (reminderMinutesBefore * 60 * 1000L)
            val now = System.currentTimeMillis()
            val delayMs = notifyTimeMs - now

            // A reminder whose time is now or already past is dropped, not fired at once.
            if (delayMs <= 0) {
                Log.d(TAG, "Reminder time has passed, not scheduling: eventId=$eventId")
                return
            }

            val inputData = Data.Builder()
                .putString("event_title", eventTitle)
                .putString("event_time", eventStartTime)
                .putInt("event_id", eventId)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(EventReminderWorker::class.java)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .addTag(TAG_LOCAL)
                .build()

            val workManager = WorkManager.getInstance(context)
            // The name holds the event id and start time, and REPLACE overrides an identical
            // schedule. A moved event gets a new name, so work for the old time stays until it is
            // cancelled by tag.
            workManager.enqueueUniqueWork(
                workName(eventId, eventStartTime),
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            // The minutes are floored: 90 s logs as 1 min.
            Log.d(TAG, "Offline reminder scheduled: eventId=$eventId in ${delayMs/60000} min")
        } catch (e: Exception) {
            Log.e(TAG, "Error scheduling offline reminder", e)
        }
    }

    /**
     * Cancel all pending offline reminders.
     */
    fun cancelAllOffline(context: Context) {
        try {
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG_LOCAL)
        } catch (e: Exception) {
            Log.e(TAG, "Error cancelling offline reminders", e)
        }
    }

    private fun workName(eventId: Int, startTime: String): String =
        "reminder_${eventId}_$startTime"
}
