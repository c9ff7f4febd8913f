/*
 * Holds one event entry from a day-summary JSON payload, which Gson maps through the
 * SerializedName keys.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON stays null.
 * Times and colours stay raw strings and are not parsed or checked here.
 */
data class DaySummaryEvent(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("all_day") val allDay: Boolean? = null,
    @SerializedName("day_part") val dayPart: String? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("is_masked") val isMasked: Boolean? = null,
    @SerializedName("display_color") val displayColor: String? = null,
    @SerializedName("custom_color") val customColor: String? = null,
    @SerializedName("member_color") val memberColor: String? = null,
    @SerializedName("participants_count") val participantsCount: Int? = null
)
