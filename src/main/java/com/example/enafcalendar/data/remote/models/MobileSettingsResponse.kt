/*
 * Gson-mapped mobile settings reply nesting the notification settings beside a notification
 * channel and a default timezone, all nullable strings or objects.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class MobileSettingsResponse(
    @SerializedName("notification_settings") val notificationSettings: MobileNotificationSettings? = null,
    @SerializedName("notification_channel") val notificationChannel: String? = null,
    @SerializedName("default_timezone") val defaultTimezone: String? = null
)
