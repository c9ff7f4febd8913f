package com.example.enafcalendar.notifications

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.VisibleForTesting

/**
 * Dedup registry for incoming push notifications.
 *
 * Delivered keys are stored with their delivery time; a push whose key was delivered within
 * [DEDUP_WINDOW_MS] is treated as a duplicate.
 */
object PushDedupRegistry {

    /** Window (12h): a second push with the same key inside it is a duplicate. */
    const val DEDUP_WINDOW_MS: Long = 12L * 60 * 60 * 1000

    /** Entry TTL (2 days): older keys are cleared so SharedPreferences don't grow without bound. */
    private const val ENTRY_TTL_MS: Long = DEDUP_WINDOW_MS * 4

    /**
     * Entries live in a separate preferences file, so the TTL sweep only ever sees dedup keys.
     */
    private const val PREFS_NAME = "push_dedup"
    private const val KEY_NTF_PREFIX = "ntf_"
    private const val KEY_EVT_PREFIX = "evt_"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Стабільний ключ дедупу для пуша. Пріоритет — явний id сповіщення з payload; інакше
     * нагадування події за композитним ключем (eventId, scheduled_time). Повертає null, якщо
     * пуш не несе достатньо даних — тоді дедуп пропускаємо.
     */
    fun keyFor(
        notificationId: Int?,
        eventId: Int?,
        scheduledTime: String?
    ): String? {
        // An explicit notification id wins over the event key, and ids of 0 or less count as
        // absent. For example, (7, 3, t) gives "ntf_7".
        if (notificationId != null && notificationId > 0) return KEY_NTF_PREFIX + notificationId
        if (eventId != null && eventId > 0) {
            // A missing time gives "evt_3_" for event 3, so every timeless push for that event
            // shares one key.
            val time = scheduledTime.orEmpty()
            return "$KEY_EVT_PREFIX${eventId}_$time"
        }
        return null
    }

    /**
     * Фіксує ключ як доставлений і лінькуво прибирає протухлі
     * записи, щоб чорний список не ріс нескінченно.
     */
    fun markDelivered(context: Context, key: String?, now: Long = System.currentTimeMillis()) {
        markDelivered(prefs(context), key, now)
    }

    @VisibleForTesting
    internal fun markDelivered(p: SharedPreferences, key: String?, now: Long) {
        // A null or blank key is ignored, matching keyFor's null meaning "no dedup".
        if (key.isNullOrBlank()) return
        val editor = p.edit()
        // Прибираємо записи, старші за TTL — з них не будуть дублі, чорний список не повинен рости.
        for ((k, v) in p.all) {
            // Only Long values under the two prefixes are swept. Removals go in the same edit as
            // the new key and are applied together.
            if (k.isRegistryKey() && v is Long && now - v > ENTRY_TTL_MS) editor.remove(k)
        }
        editor.putLong(key, now)
        // apply() writes to disk in the background, but reads through the same SharedPreferences
        // see the value at once.
        editor.apply()
    }

    /**
     * True, якщо ключ уже доставлений у межах [DEDUP_WINDOW_MS] — повторний пуш слід пропустити
     * тихо, а не показувати другим сповіщенням. Якщо ключ невідомий або вікно сплило — дозволяємо.
     */
    fun shouldSuppress(context: Context, key: String?, now: Long = System.currentTimeMillis()): Boolean {
        return shouldSuppress(prefs(context), key, now)
    }

    @VisibleForTesting
    internal fun shouldSuppress(p: SharedPreferences, key: String?, now: Long): Boolean {
        if (key.isNullOrBlank()) return false
        val last = p.getLong(key, 0L)
        // 0 is getLong's default here and means the key was never stored.
        if (last <= 0L) return false
        // The boundary is inclusive: exactly 12h later is still suppressed. Entries 12h to 48h old
        // stay stored but no longer suppress.
        return now - last <= DEDUP_WINDOW_MS
    }

    private fun String.isRegistryKey() =
        startsWith(KEY_NTF_PREFIX) || startsWith(KEY_EVT_PREFIX)
}
