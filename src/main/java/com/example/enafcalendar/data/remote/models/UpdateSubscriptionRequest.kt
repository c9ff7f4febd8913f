package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/** Null-поля не отправляются. */
data class UpdateSubscriptionRequest(
    @SerializedName("name") val name: String? = null,
    @SerializedName("interval_minutes") val intervalMinutes: Int? = null,
    @SerializedName("enabled") val enabled: Boolean? = null
)
