/*
 * Gson request body carrying a sync mode and an optional interval in minutes.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SetYandexModeRequest(
    @SerializedName("sync_mode")
    val syncMode: String,
    @SerializedName("sync_interval_minutes")
    val syncIntervalMinutes: Int? = null
)
