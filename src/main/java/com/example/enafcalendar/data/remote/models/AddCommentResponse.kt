/*
 * Response body whose comment key may be absent, which leaves comment null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AddCommentResponse(
    @SerializedName("comment") val comment: EventComment? = null
)
