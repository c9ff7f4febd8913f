/*
 * Gson maps one reminder as value plus unit, defaulting to 15 minutes through ReminderConstants;
 * channel stays null when unspecified.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ReminderOption(
    @SerializedName("value") val value: Int = ReminderConstants.DEFAULT_VALUE,
    @SerializedName("unit") val unit: String = ReminderConstants.DEFAULT_UNIT,
    /** Опциональный канал напоминания. */
    @SerializedName("channel") val channel: String? = null
)
