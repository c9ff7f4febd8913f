package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Настройки уведомлений календаря. */
data class CalendarNotificationSettings(
    @SerializedName("use_default_settings") val useDefaultSettings: Boolean = true,
    @SerializedName("custom_reminders") val customReminders: List<ReminderOption>? = null,
    @SerializedName("include_in_daily_summary") val includeInDailySummary: Boolean = true
)
