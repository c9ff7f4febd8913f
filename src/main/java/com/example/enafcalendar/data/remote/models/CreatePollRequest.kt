/*
 * Gson request body for creating a group poll with candidate time slots; calendarId is optional
 * and defaults to null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class CreatePollRequest(
    @SerializedName("group_id")
    val groupId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("slots")
    val slots: List<CreatePollSlotRequest>,
    @SerializedName("calendar_id")
    val calendarId: Int? = null
)
