/*
 * Gson-mapped login reply that may place credentials at the top level or inside a nested tokens
 * object; each getter prefers the top-level value.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("user") val user: UserData? = null,
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("session_id") val sessionId: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("tokens") val tokens: TokenData? = null
) {
    fun getEffectiveAccessToken(): String? = accessToken ?: tokens?.accessToken
    fun getEffectiveRefreshToken(): String? = refreshToken ?: tokens?.refreshToken
    fun getEffectiveSessionId(): Int? = sessionId ?: tokens?.sessionId
    /**
     * A present user wins even if its id is null; the other ids apply only without user.
     */
    fun getEffectiveUserId(): Int? = if (user != null) user.id else (userId ?: tokens?.userId)
}
