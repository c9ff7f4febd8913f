/*
 * Response body whose attachment key may be absent, which leaves attachment null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AddAttachmentResponse(
    @SerializedName("attachment") val attachment: EventAttachment? = null
)
