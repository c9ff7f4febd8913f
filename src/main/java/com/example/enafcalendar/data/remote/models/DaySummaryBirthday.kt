/*
 * Birthday entry within a day summary, read by Gson; every field is nullable, so absent JSON keys
 * leave null.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class DaySummaryBirthday(
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("days_until") val daysUntil: Int? = null,
    @SerializedName("turning_age") val turningAge: Int? = null
)
