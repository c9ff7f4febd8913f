/*
 * Request body for refreshTokenSync, which ApiClient.renew sends with the stored refresh token.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
    @SerializedName("refresh_token") val refreshToken: String
)
