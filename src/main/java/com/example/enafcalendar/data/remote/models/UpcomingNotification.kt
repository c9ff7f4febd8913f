/*
 * Describes one scheduled notification as received in JSON, pairing its channel, type and
 * scheduled time with the event's title, start, all-day flag and timezone.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a missing JSON key leaves that property null.
 */
data class UpcomingNotification(
    @SerializedName("notification_id") val notificationId: Int? = null,
    @SerializedName("event_id") val eventId: Int? = null,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("scheduled_time") val scheduledTime: String? = null,
    @SerializedName("event_title") val eventTitle: String? = null,
    @SerializedName("event_start") val eventStart: String? = null,
    @SerializedName("all_day") val allDay: Boolean? = null,
    @SerializedName("event_timezone") val eventTimezone: String? = null,
    @SerializedName("notification_type") val notificationType: String? = null
)
