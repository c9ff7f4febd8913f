/*
 * Partial-update body for an event, which Gson maps to snake_case JSON keys. Every field is
 * nullable and defaults to null, so a caller sets only the values it changes. Gson's default
 * settings leave null fields out of the output, so unset values are omitted rather than sent as
 * null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Recurrence can be given two ways: recurrenceRule as a plain string and recurrence as a
 * RecurrenceRule object. customNotificationSettings sits beside the useCalendarNotifications and
 * clearCustomNotifications flags. A null participantIds or categories list is omitted, while an
 * empty list is sent as [].
 */
data class UpdateEventRequest(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("all_day") val allDay: Boolean? = null,
    @SerializedName("day_part") val dayPart: String? = null,
    @SerializedName("calendar_id") val calendarId: Int? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("custom_color") val customColor: String? = null,
    @SerializedName("event_type") val eventType: String? = null,
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("reminder_minutes") val reminderMinutes: Int? = null,
    @SerializedName("recurrence_rule") val recurrenceRule: String? = null,
    @SerializedName("edit_scope") val editScope: String? = null,
    @SerializedName("is_busy") val isBusy: Boolean? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("time_type") val timeType: String? = null,
    @SerializedName("allow_conflicts") val allowConflicts: Boolean? = null,
    @SerializedName("participant_ids") val participantIds: List<Int>? = null,
    @SerializedName("categories") val categories: List<String>? = null,
    @SerializedName("custom_notification_settings") val customNotificationSettings: EventNotificationSettings? = null,
    @SerializedName("use_calendar_notifications") val useCalendarNotifications: Boolean? = null,
    @SerializedName("clear_custom_notifications") val clearCustomNotifications: Boolean? = null,
    @SerializedName("recurrence") val recurrence: RecurrenceRule? = null
)
