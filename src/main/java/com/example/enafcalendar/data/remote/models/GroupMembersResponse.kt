package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Members list response
 */
data class GroupMembersResponse(
    @SerializedName("members")
    val members: List<GroupMemberData>? = null
)
