package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Запрос на создание события
 */
data class CreateEventRequest(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("all_day") val allDay: Boolean = false,
    @SerializedName("day_part") val dayPart: String? = null,
    @SerializedName("calendar_id") val calendarId: Int? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("custom_color") val customColor: String? = null,
    @SerializedName("event_type") val eventType: String? = null,
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("reminder_minutes") val reminderMinutes: Int? = null,
    @SerializedName("recurrence_rule") val recurrenceRule: String? = null,
    @SerializedName("is_busy") val isBusy: Boolean = true,
    @SerializedName("timezone") val timezone: String? = "Europe/Moscow",
    @SerializedName("time_type") val timeType: String = "timed",
    @SerializedName("allow_conflicts") val allowConflicts: Boolean = false,
    @SerializedName("participant_ids") val participantIds: List<Int>? = null,
    @SerializedName("categories") val categories: List<String>? = null,
    @SerializedName("custom_notification_settings") val customNotificationSettings: EventNotificationSettings? = null,
    @SerializedName("recurrence") val recurrence: RecurrenceRule? = null
)
