/*
 * Gson model of an invite reply: a code, two links and text, each nullable with a null default.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class InviteLinkResponse(
    @SerializedName("invite_code") val inviteCode: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("api_link") val apiLink: String? = null,
    @SerializedName("text") val text: String? = null
)
