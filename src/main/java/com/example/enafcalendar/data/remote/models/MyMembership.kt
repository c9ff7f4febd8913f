/*
 * Gson-mapped membership of the current user, with nullable role and member color strings and a
 * personal_as_busy boolean.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class MyMembership(
    @SerializedName("role") val role: String? = null,
    @SerializedName("member_color") val memberColor: String? = null,
    @SerializedName("personal_as_busy") val personalAsBusy: Boolean = false
)
