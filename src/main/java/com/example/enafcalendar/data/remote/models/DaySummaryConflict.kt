/*
 * A clash between two events in a day summary: eventId and title give one event,
 * conflictingEventId and conflictingTitle the other; every field may be null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class DaySummaryConflict(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("event_id") val eventId: Int? = null,
    @SerializedName("conflicting_event_id") val conflictingEventId: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("conflicting_title") val conflictingTitle: String? = null,
    @SerializedName("start_time") val startTime: String? = null
)
