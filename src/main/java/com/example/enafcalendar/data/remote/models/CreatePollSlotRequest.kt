/*
 * One poll slot given as strings; start is required, end defaults to null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class CreatePollSlotRequest(
    @SerializedName("start")
    val start: String,
    @SerializedName("end")
    val end: String? = null
)
