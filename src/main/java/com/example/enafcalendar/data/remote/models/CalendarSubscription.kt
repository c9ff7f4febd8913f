/*
 * Gson model of an external feed subscription, plus a label that is derived when the model is
 * read.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Подписка календаря на внешний ICS-адрес. Без имени показывается адрес.
 */
data class CalendarSubscription(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String,
    @SerializedName("event_count") val eventCount: Int = 0,
    @SerializedName("color") val color: String? = null,
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("last_error") val lastError: String? = null,
    @SerializedName("last_sync_at") val lastSyncAt: String? = null,
    @SerializedName("interval_minutes") val intervalMinutes: Int = 60
) {
    /**
     * This property has no backing field, so Gson neither reads nor writes it. A name that is
     * null, empty or only spaces falls back to url; for example, name "  " shows the url.
     */
    val displayName: String get() = name?.takeIf { it.isNotBlank() } ?: url
}
