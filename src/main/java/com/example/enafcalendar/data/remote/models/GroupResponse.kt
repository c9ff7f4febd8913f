package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Group response
 */
data class GroupResponse(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("group_type")
    val groupType: String,

    @SerializedName("invite_code")
    val inviteCode: String,

    @SerializedName("members")
    val members: List<GroupMemberData>? = null,

    @SerializedName("calendars")
    val calendars: List<CalendarData>? = null,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("updated_at")
    val updatedAt: String,

    @SerializedName("my_membership")
    val myMembership: MyMembership? = null
)
