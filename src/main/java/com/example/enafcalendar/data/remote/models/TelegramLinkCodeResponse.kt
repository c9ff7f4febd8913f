/*
 * Response for a Telegram link code, with the code, its lifetime in minutes, the bot's username, a
 * deep link and instruction text, each nullable.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class TelegramLinkCodeResponse(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("expires_in_minutes")
    val expiresInMinutes: Int? = null,
    @SerializedName("bot_username")
    val botUsername: String? = null,
    @SerializedName("deep_link")
    val deepLink: String? = null,
    @SerializedName("instruction")
    val instruction: String? = null,
)
