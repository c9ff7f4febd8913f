package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Пользовательские настройки сервера (персональный часовой пояс). */
data class UserSettings(
    @SerializedName("timezone") val timezone: String,
    @SerializedName("timezone_updated_at") val timezoneUpdatedAt: String? = null,
)
