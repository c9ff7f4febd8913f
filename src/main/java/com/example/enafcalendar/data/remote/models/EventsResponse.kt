package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Список событий.
 */
data class EventsResponse(
    @SerializedName("events") val events: List<EventResponse>
)
