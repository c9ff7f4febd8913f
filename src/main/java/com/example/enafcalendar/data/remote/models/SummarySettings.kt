/*
 * Summary settings: an on/off flag defaulting to off, the number of days ahead covered (default
 * 1), and a list of deliveries.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SummarySettings(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("days_ahead")
    val daysAhead: Int = 1,
    @SerializedName("deliveries")
    val deliveries: List<SummaryDelivery> = emptyList(),
)
