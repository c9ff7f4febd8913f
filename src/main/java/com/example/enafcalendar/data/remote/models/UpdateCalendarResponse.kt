/*
 * Gson-mapped reply to a calendar update; the message and calendar fields may each be null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpdateCalendarResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("calendar") val calendar: CalendarData? = null
)
