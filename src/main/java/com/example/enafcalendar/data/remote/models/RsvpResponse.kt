/*
 * Gson model for an RSVP reply: event id (default 0), status string and participant list, both
 * nullable.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class RsvpResponse(
    @SerializedName("event_id")
    val eventId: Int = 0,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("participants")
    val participants: List<EventParticipant>? = null
)
