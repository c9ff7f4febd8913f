package com.example.enafcalendar.notifications

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.UpcomingNotification
import com.example.enafcalendar.utils.DateTimeFmt
import java.util.concurrent.TimeUnit

/**
 * План локальных напоминаний, получаемый с сервера (server-plan).
 *
 * Локально планируются только записи с `channel: "push"`, положительным
 * `notification_id` и непустым `scheduled_time`.
 *
 * Координация с push: если push-токен зарегистрирован — локальная доставка
 * на [PUSH_FALLBACK_GRACE_MS] позже scheduled_time; без токена — ровно в
 * scheduled_time. Дедуп во время показа: [PushDedupRegistry].
 *
 * Обновление не чаще раза в [MIN_REFRESH_INTERVAL_MS], если не задан force.
 */
object ServerReminderPlan {

    private const val TAG_LOG = "ServerReminderPlan"

    /** Горизонт запроса плана, в днях. */
    const val HORIZON_DAYS = 45

    /** Окно, в котором повторный refresh не обращается к сети. */
    private const val MIN_REFRESH_INTERVAL_MS = 60_000L

    /** Задержка локальной доставки при зарегистрированном push-токене. */
    const val PUSH_FALLBACK_GRACE_MS = 300_000L

    /** WorkManager-тег задач ServerReminderWorker. */
    const val TAG = "srv_reminder"

    const val KEY_NOTIFICATION_ID = "notification_id"
    const val KEY_EVENT_ID = "event_id"
    const val KEY_TITLE = "event_title"
    const val KEY_EVENT_START = "event_start"
    const val KEY_EVENT_TIMEZONE = "event_timezone"
    const val KEY_ALL_DAY = "all_day"
    const val KEY_SCHEDULED_TIME = "scheduled_time"

    /**
     * Volatile so that a value written by one refresh is seen by calls on other threads.
     */
    @Volatile
    private var lastRefreshAt: Long = 0L

    /**
     * The name is unique per notification id, so REPLACE keeps at most one pending task per plan
     * record.
     */
    fun workName(notificationId: Int) = "srv_$notificationId"

    /**
     * Момент локальной доставки. [pushRegistered] = push-токен зарегистрирован
     * на сервере. Возвращает null, если scheduled_time не разбирается.
     */
    fun computeFireAt(scheduledTimeIsoUtc: String?, pushRegistered: Boolean): Long? {
        val base = DateTimeFmt.parseIsoInstantMillis(scheduledTimeIsoUtc) ?: return null
        // A scheduled time of 10:00:00Z fires at 10:05:00Z when a push token is registered,
        // because 300000 ms is five minutes.
        return base + (if (pushRegistered) PUSH_FALLBACK_GRACE_MS else 0L)
    }

    /** Фильтр локальных записей плана. */
    fun selectLocalItems(items: List<UpcomingNotification>?): List<UpcomingNotification> =
        items.orEmpty().filter { item ->
            item.channel.equals("push", ignoreCase = true) &&
                (item.notificationId ?: 0) > 0 &&
                !item.scheduledTime.isNullOrBlank()
        }

    /**
     * Загрузка плана → reschedule. Любая ошибка только логируется, текущие
     * задачи остаются как были. [force] — обход ограничения частоты.
     */
    suspend fun refresh(
        context: Context,
        apiService: ApiService,
        force: Boolean = false,
    ) {
        val now = System.currentTimeMillis()
        // Within 60 s of the last successful fetch, this returns without a network call unless
        // force is set.
        if (!force && now - lastRefreshAt < MIN_REFRESH_INTERVAL_MS) return
        try {
            val prefs = PreferencesManager(context.applicationContext)
            // When logged out, existing tasks stay and the rate-limit timestamp is not touched.
            if (!prefs.isLoggedIn) return

            val response = apiService.getUpcomingNotifications(HORIZON_DAYS)
            if (!response.isSuccessful) {
                Log.w(TAG_LOG, "upcoming failed: HTTP ${response.code()}")
                return
            }
            // Set only after an HTTP success, so failed attempts can retry at once. The stored
            // time is from before the request.
            lastRefreshAt = now
            reschedule(
                context = context,
                items = selectLocalItems(response.body()?.items),
                pushRegistered = prefs.pushTokenRegistered,
                nowMs = now,
            )
        } catch (e: Exception) {
            Log.w(TAG_LOG, "upcoming refresh failed", e)
        }
    }

    /**
     * Применяет план: отмена всех задач по тегу → постановка по items.
     * Уже прошедшие моменты пропускаются. Задачи уникальны по имени и
     * заменяются при повторной постановке.
     */
    fun reschedule(
        context: Context,
        items: List<UpcomingNotification>,
        pushRegistered: Boolean,
        nowMs: Long = System.currentTimeMillis(),
    ) {
        val wm = WorkManager.getInstance(context.applicationContext)

        try {
            // Everything is cancelled first so records missing from the new plan lose their tasks.
            // If this fails, enqueueing still proceeds.
            wm.cancelAllWorkByTag(TAG)
        } catch (e: Exception) {
            Log.w(TAG_LOG, "cancelAllWorkByTag failed", e)
        }

        var scheduled = 0
        for (item in items) {
            // reschedule is public, so a null id is skipped here even though selectLocalItems
            // already drops it.
            val notificationId = item.notificationId ?: continue
            val fireAt = computeFireAt(item.scheduledTime, pushRegistered) ?: continue
            val delay = fireAt - nowMs
            // A moment at or before now is dropped rather than shown late.
            if (delay <= 0) continue

            // A null event id becomes 0 and a null all-day flag becomes false. These are the same
            // defaults the worker reads with.
            val input = workDataOf(
                KEY_NOTIFICATION_ID to notificationId,
                KEY_EVENT_ID to (item.eventId ?: 0),
                KEY_TITLE to item.eventTitle,
                KEY_EVENT_START to item.eventStart,
                KEY_EVENT_TIMEZONE to item.eventTimezone,
                KEY_ALL_DAY to (item.allDay ?: false),
                KEY_SCHEDULED_TIME to item.scheduledTime,
            )
            val request = OneTimeWorkRequestBuilder<ServerReminderWorker>()
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(input)
                .addTag(TAG)
                .build()
            try {
                wm.enqueueUniqueWork(workName(notificationId), ExistingWorkPolicy.REPLACE, request)
                scheduled++
            } catch (e: Exception) {
                Log.w(TAG_LOG, "enqueue failed for notification $notificationId", e)
            }
        }
        // The count includes only items whose enqueue did not throw.
        Log.d(
            TAG_LOG,
            "Plan rescheduled: $scheduled of ${items.size} items (pushRegistered=$pushRegistered)",
        )
    }

    /** Отмена локальной задачи для одной записи плана. */
    fun cancelForNotification(context: Context, notificationId: Int) {
        // Ids ≤ 0 are ignored, matching the positive-id filter in selectLocalItems.
        if (notificationId <= 0) return
        try {
            WorkManager.getInstance(context.applicationContext).cancelUniqueWork(workName(notificationId))
        } catch (e: Exception) {
            Log.w(TAG_LOG, "cancelUniqueWork failed", e)
        }
    }

    /** Полная отмена плана; следующий refresh не ограничивается по частоте. */
    fun cancelAll(context: Context) {
        try {
            WorkManager.getInstance(context.applicationContext).cancelAllWorkByTag(TAG)
            // The rate limit is reset only if the cancel call did not throw.
            lastRefreshAt = 0L
        } catch (e: Exception) {
            Log.w(TAG_LOG, "cancelAll failed", e)
        }
    }
}
