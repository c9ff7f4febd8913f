/*
 * Gson model for a search reply, with the query string and matching events; both are nullable and
 * default to null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SearchEventsResponse(
    @SerializedName("query")
    val query: String? = null,
    @SerializedName("events")
    val events: List<EventResponse>? = null
)
