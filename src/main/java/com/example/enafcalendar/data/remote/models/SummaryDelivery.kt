/*
 * One summary delivery: an optional channel name and a time that defaults to "08:00".
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SummaryDelivery(
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("time")
    val time: String = "08:00",
)
