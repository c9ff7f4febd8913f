/*
 * Gson envelope whose calendars key carries the list of calendars.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class CalendarsResponse(
    @SerializedName("calendars") val calendars: List<CalendarData>? = null
)
