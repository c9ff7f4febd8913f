/*
 * Carries a session's access and refresh tokens from JSON; only the two tokens are non-null, while
 * the ids and the expiry times are optional, with the times kept as unparsed strings.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class TokenData(
    @SerializedName("session_id") val sessionId: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("access_token_expires_at") val accessTokenExpiresAt: String? = null,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("refresh_token_expires_at") val refreshTokenExpiresAt: String? = null
)
