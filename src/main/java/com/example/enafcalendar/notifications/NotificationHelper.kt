package com.example.enafcalendar.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.ui.events.DayEventsActivity
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.UpdateChecker

/**
 * Posts every app notification. Reminder and push posts are skipped when notificationsEnabled is
 * off; update and sync posts are not.
 */
object NotificationHelper {

    /**
     * The system keeps these channel ids. After a channel is created, its importance and sound
     * can't be changed by creating it again, so a behaviour change needs a new id.
     */
    private const val CHANNEL_EVENT_REMINDERS = "event_reminders"
    private const val CHANNEL_SYNC_STATUS = "sync_status"
    private const val CHANNEL_UPDATES = "updates"

    // Stable notification id (single "there is an update" card, replaced on re-check).
    private const val NOTIFICATION_ID_UPDATE = 1002

    fun createChannels(context: Context) {
        // Channels only exist from API 26. Below that, the priority set on each builder decides
        // how a notification is shown.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val reminderChannel = NotificationChannel(
            CHANNEL_EVENT_REMINDERS,
            context.getString(R.string.notification_channel_reminders),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(R.string.notification_channel_reminders_desc)
            enableVibration(true)
            setSound(
                android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION),
                android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )
        }

        val syncChannel = NotificationChannel(
            CHANNEL_SYNC_STATUS,
            context.getString(R.string.notification_channel_sync),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = context.getString(R.string.notification_channel_sync_desc)
            enableVibration(false)
        }

        val updatesChannel = NotificationChannel(
            CHANNEL_UPDATES,
            context.getString(R.string.notification_channel_updates),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = context.getString(R.string.notification_channel_updates_desc)
            enableVibration(false)
        }

        // Creating a channel whose id already exists only updates its name and description, so
        // repeated calls keep the user's own settings.
        manager.createNotificationChannel(reminderChannel)
        manager.createNotificationChannel(syncChannel)
        manager.createNotificationChannel(updatesChannel)
    }

    /**
     * Shows a single "update available" notification. Tapping it opens [MainActivity]
     * with the "open_update" extra so the update sheet is presented.
     * Uses the update's display name and changelog for the content.
     */
    fun showUpdateAvailable(context: Context, update: UpdateChecker.PendingUpdate) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val openIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("open_update", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // A fixed request code plus FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each post. FLAG_IMMUTABLE sets the mutability that API 31+ requires.
        val pendingIntent = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID_UPDATE,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val title = context.getString(R.string.update_notification_title, update.displayName)
        // A null or blank changelog falls back to the generic text.
        val body = update.changelog?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.update_notification_text)

        val notification = NotificationCompat.Builder(context, CHANNEL_UPDATES)
            .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .build()

        // The same id replaces the previous update card instead of stacking a second one.
        manager.notify(NOTIFICATION_ID_UPDATE, notification)
    }

    /**
     * Показати нагадування про подію.
     */
    fun showReminder(
        context: Context,
        notificationId: Int,
        eventId: Int,
        title: String,
        text: String
    ) {
        // The preference is read when the notification is posted, so turning it off also silences
        // reminders that were scheduled earlier.
        if (!PreferencesManager(context).notificationsEnabled) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Створюємо Intent, який відкриє додаток при натисканні на сповіщення.
        // Передаємо ID події, якщо він є.
        val intent = Intent(context, MainActivity::class.java).apply {
            // An eventId of 0 or less means there is no event to open, so the extra is left out.
            if (eventId > 0) {
                putExtra("extra_open_event_id", eventId)
            }
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // Унікальний код запиту PendingIntent має збігатись з notificationId,
        // щоб кожне сповіщення було незалежним.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_EVENT_REMINDERS)
            .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
            .setContentTitle(title.ifBlank { context.getString(R.string.reminder_notification_title) })
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text)) // Щоб довгий текст не обрізався
            .build()

        // Тут бере участь notificationId, щоб сповіщення не перезаписували одне одне
        manager.notify(notificationId, notification)
    }

    /**
     * Shows reminder notification for an event with custom formatting.
     */
    fun showEventReminder(
        context: Context,
        eventTitle: String,
        eventTime: String,
        eventId: Int
    ) {
        if (!PreferencesManager(context).notificationsEnabled) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Format time for display
        val localDateTime = DateTimeFmt.parseIsoLocal(eventTime)
        // If the time can't be parsed, the raw string is shown as is.
        val timeText = localDateTime?.format(DateTimeFmt.TIME_HM) ?: eventTime

        // Deep-link to the event's day.
        val eventDate = DateTimeFmt.parseDay(eventTime) // "yyyy-MM-dd" from the ISO start time
        val intent = Intent(context, DayEventsActivity::class.java).apply {
            // DayEventsActivity takes the day, the 0-based month and the year.
            eventDate?.let {
                putExtra("day", it.dayOfMonth)
                putExtra("month", it.monthValue - 1)
                putExtra("year", it.year)
            }
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // The event id is both the request code and the notification id. A second reminder for the
        // same event replaces the first and its extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            eventId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationText = context.getString(R.string.reminder_text_format, eventTitle, timeText)

        val notification = NotificationCompat.Builder(context, CHANNEL_EVENT_REMINDERS)
            .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
            .setContentTitle(context.getString(R.string.reminder_notification_title))
            .setContentText(notificationText)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
            .build()

        // Calling this again for the same event updates the existing notification rather than
        // adding another.
        manager.notify(eventId, notification)
    }

    fun showPush(context: Context, title: String, body: String, notificationId: Int) {
        if (!PreferencesManager(context).notificationsEnabled) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Intent, який відкриє додаток при натисканні на сповіщення
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Pushes use the reminder channel, so they get its high importance, sound and vibration.
        val notification = NotificationCompat.Builder(context, CHANNEL_EVENT_REMINDERS)
            .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
            .setContentTitle(title.ifBlank { context.getString(R.string.app_name) })
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .build()

        manager.notify(notificationId, notification)
    }

    /**
     * This isn't gated by notificationsEnabled. With the default id 1001, each sync card replaces
     * the last unless the caller passes its own id.
     */
    fun showSyncStatus(
        context: Context,
        title: String,
        message: String,
        notificationId: Int = 1001
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notification = NotificationCompat.Builder(context, CHANNEL_SYNC_STATUS)
            .setSmallIcon(android.R.drawable.ic_menu_my_calendar)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

        manager.notify(notificationId, notification)
    }
}
