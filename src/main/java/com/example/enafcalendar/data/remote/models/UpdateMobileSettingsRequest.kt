package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Null-поля Gson не пишет, поэтому уходит только заданное. */
data class UpdateMobileSettingsRequest(
    @SerializedName("notification_settings") val notificationSettings: MobileNotificationSettings? = null,
    @SerializedName("notification_channel") val notificationChannel: String? = null
)
