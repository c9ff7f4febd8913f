package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Участник группы. role: subscriber / member / moderator / admin; birthday — "YYYY-MM-DD".
 */
data class GroupMemberData(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("role") val role: String,
    @SerializedName("member_color") val memberColor: String? = null,
    @SerializedName("birthday") val birthday: String? = null
)
