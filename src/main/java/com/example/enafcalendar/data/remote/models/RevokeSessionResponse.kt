/*
 * Gson model for a session revocation reply, holding a success flag and a message.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class RevokeSessionResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: String
)
