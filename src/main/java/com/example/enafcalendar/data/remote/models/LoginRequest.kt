/*
 * Login request body with credentials and optional device details; platform is sent as "android"
 * unless a caller passes another value.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("platform") val platform: String = "android"
)
