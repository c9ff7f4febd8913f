package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Null-поля не отправляются. */
data class UpdateGroupRequest(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("group_type") val groupType: String? = null
)
