/*
 * Gson-mapped notification settings grouping default reminder options, summary settings and quiet
 * hours, each nullable when the JSON omits it.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class MobileNotificationSettings(
    @SerializedName("default_reminders") val defaultReminders: List<ReminderOption>? = null,
    @SerializedName("summary") val summary: SummarySettings? = null,
    @SerializedName("quiet_hours") val quietHours: QuietHours? = null
)
