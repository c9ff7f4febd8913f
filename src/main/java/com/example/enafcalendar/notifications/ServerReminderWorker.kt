/*
 * Shows a reminder notification for one server-plan entry when WorkManager runs the job that
 * ServerReminderPlan.reschedule enqueued. The worker reads the entry's fields from input data
 * stored under the plan's keys and checks PushDedupRegistry for a push already delivered under the
 * same key. If none was, it builds the text with ReminderTextFormatter from localized string
 * resources, marks the key delivered and posts through NotificationHelper.
 */
package com.example.enafcalendar.notifications

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.example.enafcalendar.R

/**
 * Локальная доставка напоминаний из серверного плана.
 *
 * Ставится [ServerReminderPlan.reschedule]. Если push для той же записи уже
 * доставлен ([PushDedupRegistry]) — показ пропускается; иначе уведомление
 * показывается через [NotificationHelper].
 */
class ServerReminderWorker(
    context: Context,
    params: WorkerParameters,
) : Worker(context, params) {

    private companion object {
        const val TAG = "ServerReminderWorker"
    }

    override fun doWork(): Result {
        return try {
            // A missing key yields 0; reschedule only enqueues items that already have an id.
            val notificationId = inputData.getInt(ServerReminderPlan.KEY_NOTIFICATION_ID, 0)
            val eventId = inputData.getInt(ServerReminderPlan.KEY_EVENT_ID, 0)
            val scheduledTime = inputData.getString(ServerReminderPlan.KEY_SCHEDULED_TIME)

            // A non-positive id ends as success, so the skip shows as completed work rather than
            // failed work.
            if (notificationId <= 0) {
                Log.w(TAG, "No notification_id in input, skipping")
                return Result.success()
            }

            // The key is built from the values as read, so a missing event id (0) or scheduled
            // time (null) still produces a key.
            val key = PushDedupRegistry.keyFor(notificationId, eventId, scheduledTime)
            val ctx = applicationContext
            if (PushDedupRegistry.shouldSuppress(ctx, key)) {
                Log.d(TAG, "Skip local reserve (push already delivered): $key")
                return Result.success()
            }

            val labels = ReminderTextFormatter.Labels(
                today = ctx.getString(R.string.reminder_when_today),
                tomorrow = ctx.getString(R.string.reminder_when_tomorrow),
                atTime = ctx.getString(R.string.reminder_when_at_time),
                allDay = ctx.getString(R.string.reminder_when_all_day),
                text = ctx.getString(R.string.reminder_text_format),
                untitled = ctx.getString(R.string.reminder_event_untitled),
            )
            // With zone and now left at their defaults, "today" or "tomorrow" is judged at run
            // time in the phone's zone. If the start time does not parse, the text is the title
            // alone.
            val text = ReminderTextFormatter.format(
                title = inputData.getString(ServerReminderPlan.KEY_TITLE),
                eventStartIsoUtc = inputData.getString(ServerReminderPlan.KEY_EVENT_START),
                allDay = inputData.getBoolean(ServerReminderPlan.KEY_ALL_DAY, false),
                eventTimezone = inputData.getString(ServerReminderPlan.KEY_EVENT_TIMEZONE),
                labels = labels,
            )

            // Отметка доставки ставится до показа уведомления.
            PushDedupRegistry.markDelivered(ctx, key)

            NotificationHelper.showReminder(
                context = ctx,
                notificationId = notificationId,
                eventId = eventId,
                title = ctx.getString(R.string.reminder_notification_title),
                text = text,
            )
            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, "Error showing server-plan reminder", e)
            // Failure ends this one-time request without a retry, so the reminder is not shown.
            Result.failure()
        }
    }
}
