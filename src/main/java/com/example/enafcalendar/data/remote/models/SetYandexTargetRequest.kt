/*
 * Gson request body pointing a remote calendar, given by href and an optional name, at a target
 * calendar id.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class SetYandexTargetRequest(
    @SerializedName("remote_calendar_href")
    val remoteCalendarHref: String,
    @SerializedName("remote_calendar_name")
    val remoteCalendarName: String? = null,
    @SerializedName("target_calendar_id")
    val targetCalendarId: Int
)
