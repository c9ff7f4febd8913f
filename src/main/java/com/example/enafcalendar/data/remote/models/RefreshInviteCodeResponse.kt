/*
 * Gson fills invite_code and group from JSON; absent fields stay null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class RefreshInviteCodeResponse(
    @SerializedName("invite_code") val inviteCode: String? = null,
    @SerializedName("group") val group: GroupData? = null
)
