/*
 * Request body that sends one required invite code under a snake_case key.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class JoinGroupRequest(
    @SerializedName("invite_code") val inviteCode: String
)
