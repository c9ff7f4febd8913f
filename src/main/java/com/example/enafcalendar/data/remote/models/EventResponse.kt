/*
 * Models one calendar event from the remote API, with Gson mapping the snake_case JSON keys onto
 * Kotlin properties. The flat recurrence fields are gathered into a RecurrenceRule on demand. Two
 * helpers each pick one color string from several optional fields, skipping null or blank values.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Non-null
 * defaults such as isBusy = true and timeType = "timed" apply whenever those arguments are
 * omitted.
 */
data class EventResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("all_day") val allDay: Boolean = false,
    @SerializedName("day_part") val dayPart: String? = null,
    @SerializedName("calendar_id") val calendarId: Int? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("custom_color") val customColor: String? = null,
    @SerializedName("display_color") val displayColor: String? = null,
    @SerializedName("calendar_color") val calendarLegacyColor: String? = null,
    @SerializedName("calendar_custom_color") val calendarCustomColor: String? = null,
    @SerializedName("event_type") val eventType: String? = null,
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("reminder_minutes") val reminderMinutes: Int? = null,
    @SerializedName("recurrence_rule") val recurrenceRule: String? = null,
    @SerializedName("is_recurring") val isRecurring: Boolean = false,
    @SerializedName("recurrence_type") val recurrenceType: String? = null,
    @SerializedName("interval_value") val intervalValue: Int? = null,
    @SerializedName("days_of_week") val daysOfWeek: List<Int>? = null,
    @SerializedName("day_of_month") val dayOfMonth: Int? = null,
    @SerializedName("month_of_year") val monthOfYear: Int? = null,
    @SerializedName("end_type") val endType: String? = null,
    @SerializedName("end_count") val endCount: Int? = null,
    @SerializedName("end_date") val endDate: String? = null,
    @SerializedName("exceptions") val exceptions: List<String>? = null,
    @SerializedName("is_busy") val isBusy: Boolean = true,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("time_type") val timeType: String = "timed",
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("participants") val participants: List<EventParticipant>? = null,
    @SerializedName("categories") val categories: List<String>? = null,
    @SerializedName("custom_notification_settings") val customNotificationSettings: EventNotificationSettings? = null
) {
    // Computed on every access, returning a new RecurrenceRule each time rather than a cached one.
    val recurrence: RecurrenceRule?
        get() {
            // Only recurrenceType decides whether a rule exists; recurrenceRule and isRecurring
            // are not consulted. For example, recurrenceType "weekly" with null intervalValue and
            // endType yields interval 1 and end type "never".
            return if (recurrenceType != null) {
                RecurrenceRule(
                    recurrenceType = recurrenceType,
                    intervalValue = intervalValue ?: 1,
                    daysOfWeek = daysOfWeek,
                    dayOfMonth = dayOfMonth,
                    monthOfYear = monthOfYear,
                    endType = endType ?: "never",
                    endCount = endCount,
                    endDate = endDate,
                    exceptions = exceptions
                )
            } else null
        }

    // Prefers the color of a non-owner participant, falling back to any participant with a color.
    fun getParticipantColor(): String? {
        // Returns null when participants is null or no participant has a non-blank color. Example:
        // owner A "#f00", non-owner B blank, non-owner C "#0f0" gives C's color; if only A had a
        // color, A's would be returned.
        return participants
            ?.filter { !it.memberColor.isNullOrBlank() }
            ?.let { users -> users.firstOrNull { !it.isOwner } ?: users.firstOrNull() }
            ?.memberColor
    }

    // First non-blank of custom calendar color, legacy calendar color, display color and event color.
    fun getCalendarColor(): String? {
        // takeIf turns a blank string into null so the elvis chain moves on. For example, a custom
        // color of "  " with a legacy color of "#123" returns "#123". Participant colors are not
        // part of this chain.
        return calendarCustomColor?.takeIf { it.isNotBlank() }
            ?: calendarLegacyColor?.takeIf { it.isNotBlank() }
            ?: displayColor?.takeIf { it.isNotBlank() }
            ?: color?.takeIf { it.isNotBlank() }
    }
}
