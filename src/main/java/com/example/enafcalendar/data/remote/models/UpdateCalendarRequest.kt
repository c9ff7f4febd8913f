/*
 * Partial calendar update body: each field defaults to null, and under Gson's default settings
 * null fields are omitted, so only the fields that are set get sent.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpdateCalendarRequest(
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("default_visibility") val defaultVisibility: String? = null,
    @SerializedName("notification_settings") val notificationSettings: CalendarNotificationSettings? = null
)
