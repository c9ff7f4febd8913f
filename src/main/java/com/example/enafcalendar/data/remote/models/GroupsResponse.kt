/*
 * Gson model of a response carrying its groups under the "groups" key.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class GroupsResponse(
    @SerializedName("groups")
    val groups: List<GroupData>,
)
