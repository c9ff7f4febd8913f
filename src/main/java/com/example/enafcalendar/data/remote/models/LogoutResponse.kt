/*
 * Gson-mapped logout reply with a required success flag and an optional message.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class LogoutResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null
)
