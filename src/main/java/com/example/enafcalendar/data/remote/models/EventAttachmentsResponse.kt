/*
 * Gson envelope whose attachments key carries the list of event links.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class EventAttachmentsResponse(
    @SerializedName("attachments") val attachments: List<EventAttachment>? = null
)
