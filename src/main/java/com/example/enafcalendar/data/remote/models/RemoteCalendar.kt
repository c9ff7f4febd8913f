package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Удалённый календарь.
 */
data class RemoteCalendar(
    @SerializedName("href") val href: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("ctag") val ctag: String? = null
) {
    /** Понятное имя: либо `name`, либо последний сегмент пути. */
    val displayName: String get() = name?.takeIf { it.isNotBlank() }
        ?: href.trimEnd('/').substringAfterLast('/')
}
