/*
 * Maps a JSON body holding a timezone name and an optional update time.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class TimezoneResponse(
    @SerializedName("timezone") val timezone: String,
    @SerializedName("timezone_updated_at") val timezoneUpdatedAt: String? = null
)
