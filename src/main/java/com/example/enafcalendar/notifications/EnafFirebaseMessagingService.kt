/*
 * Turns incoming FCM messages into local notifications and keeps the server told of this device's
 * push token. Tokens are registered on two paths: onNewToken for a new token and syncToken for the
 * current one. Both paths are skipped when the user is not logged in, and both record success in
 * PreferencesManager. Each incoming message passes a dedupe check in PushDedupRegistry, which
 * EventReminderWorker also uses. It then cancels any ServerReminderPlan entry for its server id
 * and picks a notification id before display.
 */
package com.example.enafcalendar.notifications

import android.util.Log
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.PushSubscribeRequest
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives FCM server push reminders and shows local notification.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class EnafFirebaseMessagingService : Hilt_EnafFirebaseMessagingService() {

    @Inject
    lateinit var apiService: ApiService

    @Inject
    lateinit var preferencesManager: PreferencesManager

    /**
     * Network registration from onNewToken runs on this IO-dispatched scope rather than on the
     * calling thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Tokens are sent only for a logged-in user; syncToken can send the current token later.
        if (!preferencesManager.isLoggedIn()) return
        scope.launch {
            try {
                apiService.registerPushToken(
                    PushSubscribeRequest(token = token, platform = "android"),
                )
                // The registered flag is set only when the call returns without throwing; a
                // failure is just logged, with no retry here.
                preferencesManager.setPushTokenRegistered(true)
            } catch (e: Exception) {
                Log.w("FCM", "registerPushToken failed", e)
            }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        // The title falls back from the notification payload to the data payload, then to the app
        // name, so a data-only message still gets a heading.
        val title = message.notification?.title
            ?: data["title"]
            ?: getString(com.example.enafcalendar.R.string.app_name)
        val body = message.notification?.body
            ?: data["body"]
            ?: ""
        // Because the title defaults to the app name, this return only happens when a supplied
        // title is itself blank and the body is blank or missing.
        if (title.isBlank() && body.isBlank()) return

        // Missing or non-numeric ids become 0, which the checks below treat as absent; for
        // example, an event_id of "abc" gives 0, so the message goes to showPush.
        val eventId = data["event_id"]?.toIntOrNull() ?: 0
        val notificationId = data["notification_id"]?.toIntOrNull() ?: 0
        val scheduledTime = data["scheduled_time"]

        val dedupeKey = PushDedupRegistry.keyFor(
            notificationId = notificationId,
            eventId = eventId,
            scheduledTime = scheduledTime,
        )
        // A null key means no dedupe state is read or written, and the message is shown.
        if (dedupeKey != null) {
            if (PushDedupRegistry.shouldSuppress(this, dedupeKey)) {
                return
            }
            // Delivery is marked before display, so a later copy with the same key is suppressed
            // even if showing this one fails.
            PushDedupRegistry.markDelivered(this, dedupeKey)
        }

        if (notificationId > 0) {
            ServerReminderPlan.cancelForNotification(this, notificationId)
        }

        // Long.toInt() truncation keeps only the low 32 bits of the millisecond clock, so this id
        // can be negative.
        val id = when {
            // Id priority: the server notification id, then the dedupe key's hash so repeats of
            // one key reuse one notification slot, then the clock.
            notificationId > 0 -> notificationId
            dedupeKey != null -> dedupeKey.hashCode()
            else -> System.currentTimeMillis().toInt()
        }

        if (eventId > 0) {
            // A positive event id selects the event reminder form, which also receives the event
            // id; otherwise a generic push is shown.
            NotificationHelper.showReminder(this, id, eventId, title, body)
        } else {
            NotificationHelper.showPush(this, title, body, id)
        }
    }

    companion object {
        fun syncToken(apiService: ApiService, preferencesManager: PreferencesManager) {
            if (!preferencesManager.isLoggedIn()) return
            // The token is fetched asynchronously with only a success listener, so a failed fetch
            // sends and logs nothing; each success launches on its own new IO scope.
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            apiService.registerPushToken(
                                PushSubscribeRequest(token = token, platform = "android"),
                            )
                            preferencesManager.setPushTokenRegistered(true)
                        } catch (e: Exception) {
                            Log.w("FCM", "syncToken register failed", e)
                        }
                    }
                }
        }
    }
}
