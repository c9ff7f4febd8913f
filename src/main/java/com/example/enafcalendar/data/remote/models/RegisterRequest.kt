package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

// ========== Аутентификация ==========

data class RegisterRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("platform") val platform: String = "android",
    @SerializedName("invite_code") val inviteCode: String? = null
)
