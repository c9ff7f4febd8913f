/*
 * Login reply that accepts tokens in camelCase, in snake_case or nested under tokens, and whose
 * getters pick the first non-null source so callers read a single value.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("access_token") val accessTokenSnake: String? = null,
    @SerializedName("refresh_token") val refreshTokenSnake: String? = null,
    @SerializedName("tokens") val tokens: TokenData? = null,
    @SerializedName("user") val user: LoginUserData? = null,
    @SerializedName("error") val error: String? = null
) {
    /**
     * Checks camelCase, then snake_case, then nested tokens, and returns null only when all three
     * are null.
     */
    fun getEffectiveAccessToken(): String? {
        return accessToken ?: accessTokenSnake ?: tokens?.accessToken
    }

    /**
     * Uses the same fallback order as the access token.
     */
    fun getEffectiveRefreshToken(): String? {
        return refreshToken ?: refreshTokenSnake ?: tokens?.refreshToken
    }

    // The user's id wins whenever a user is present, even if that id is null
    fun getEffectiveUserId(): Int? {
        return if (user != null) user.id else tokens?.userId
    }
}
