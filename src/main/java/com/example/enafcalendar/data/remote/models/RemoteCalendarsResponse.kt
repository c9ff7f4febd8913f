/*
 * Wraps the JSON calendars array, defaulting to an empty list when absent.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class RemoteCalendarsResponse(
    @SerializedName("calendars") val calendars: List<RemoteCalendar> = emptyList()
)
