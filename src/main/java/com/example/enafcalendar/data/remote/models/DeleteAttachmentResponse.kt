/*
 * Result of deleting an event attachment; missing JSON keys fall back to ids of 0 and deleted
 * false.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class DeleteAttachmentResponse(
    @SerializedName("event_id") val eventId: Int = 0,
    @SerializedName("attachment_id") val attachmentId: Int = 0,
    @SerializedName("deleted") val deleted: Boolean = false
)
