/*
 * Request body carrying the single new role value for a group member.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class UpdateMemberRoleRequest(
    @SerializedName("role") val role: String
)
