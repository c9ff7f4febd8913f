/*
 * One calendar's part of a day summary, nesting its DaySummaryEvent list; every field is nullable,
 * so callers must null-check events before iterating.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class DaySummaryCalendar(
    @SerializedName("calendar_id") val calendarId: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("group_id") val groupId: Int? = null,
    @SerializedName("events") val events: List<DaySummaryEvent>? = null
)
