package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Состояние интеграции Яндекс.Календаря. */
data class YandexStatus(
    @SerializedName("connected") val connected: Boolean = false,
    @SerializedName("login") val login: String? = null,
    @SerializedName("remote_calendar_href") val remoteCalendarHref: String? = null,
    @SerializedName("remote_calendar_name") val remoteCalendarName: String? = null,
    @SerializedName("target_calendar_id") val targetCalendarId: Int? = null,
    @SerializedName("sync_mode") val syncMode: String = "two_way",
    @SerializedName("sync_interval_minutes") val syncIntervalMinutes: Int = 15,
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("last_sync_at") val lastSyncAt: String? = null,
    @SerializedName("last_error") val lastError: String? = null,
) {
    /** Аккаунт подключён и целевой календарь внешних событий выбран. */
    val ready: Boolean get() = connected && !remoteCalendarHref.isNullOrBlank() && targetCalendarId != null
    /** Двусторонняя синхронизация (режим не «push»). */
    val twoWay: Boolean get() = syncMode != "push"
}
