/*
 * Request body for creating a group; Gson writes snake_case keys, and only the description may be
 * null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class CreateGroupRequest(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("group_type") val groupType: String
)
