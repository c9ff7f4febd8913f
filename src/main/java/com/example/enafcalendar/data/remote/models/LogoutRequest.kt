/*
 * Gson-serialized logout body with an optional access token, refresh token and session id under
 * snake_case keys.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class LogoutRequest(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("session_id") val sessionId: String? = null
)
