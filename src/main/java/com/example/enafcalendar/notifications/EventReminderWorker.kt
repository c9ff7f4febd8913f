/*
 * Shows a scheduled event reminder as a WorkManager job. It reads the title, time and event id
 * from its input data and checks the dedupe registry that EnafFirebaseMessagingService also uses.
 * If the reminder was not already delivered, it records delivery and then shows it.
 */
package com.example.enafcalendar.notifications

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class EventReminderWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    
    override fun doWork(): Result {
        return try {
            val eventTitle = inputData.getString("event_title") ?: ""
            val eventTime = inputData.getString("event_time") ?: ""
            val eventId = inputData.getInt("event_id", 0)
            // With no notification id, the key rests only on the event id and time string.
            val dedupeKey = PushDedupRegistry.keyFor(
                notificationId = null,
                eventId = eventId,
                scheduledTime = eventTime,
            )
            if (PushDedupRegistry.shouldSuppress(applicationContext, dedupeKey)) {
                Log.d(TAG, "Skip local reminder (already delivered): $dedupeKey")
                return Result.success()
            }
            PushDedupRegistry.markDelivered(applicationContext, dedupeKey)
            // The notification id is the event id when positive; otherwise it is the time string's
            // hash, so id-less reminders with the same time string share one slot.
            NotificationHelper.showEventReminder(
                applicationContext,
                eventTitle,
                eventTime,
                if (eventId > 0) eventId else eventTime.hashCode(),
            )
            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "Error showing reminder", e)
            // Any exception ends the work as failed rather than retry, so the reminder is not
            // attempted again.
            Result.failure()
        }
    }
    
    private companion object {
        const val TAG = "EventReminderWorker"
    }
}
