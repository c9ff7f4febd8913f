/*
 * Gson envelope whose comments key carries the list of event comments.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class EventCommentsResponse(
    @SerializedName("comments") val comments: List<EventComment>? = null
)
