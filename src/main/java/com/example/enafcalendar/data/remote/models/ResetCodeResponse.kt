/*
 * Gson model for a reset-code reply; every field is nullable and defaults to null, so callers must
 * handle a missing code, expiry or login.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ResetCodeResponse(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("expires_at")
    val expiresAt: String? = null,
    @SerializedName("login_username")
    val loginUsername: String? = null
)
