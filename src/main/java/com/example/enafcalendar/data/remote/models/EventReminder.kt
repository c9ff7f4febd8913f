/*
 * Gson-mapped reminder whose type picks which optional fields matter: value and unit for relative,
 * datetime for absolute, time for event_day_time. shortLabel turns any of these into a short
 * Russian label, and relative() builds the offset case.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class EventReminder(
    @SerializedName("type") val type: String,          // "relative" | "absolute" | "event_day_time"
    @SerializedName("value") val value: Int? = null,   // for relative
    @SerializedName("unit") val unit: String? = null,  // "minutes" | "hours" | "days" | "weeks"
    @SerializedName("datetime") val datetime: String? = null,  // for absolute
    @SerializedName("time") val time: String? = null,  // for event_day_time
    @SerializedName("channel") val channel: String? = null,
) {
    /** Short user-facing label. */
    val shortLabel: String get() = when (type) {
        // Any type string not matched below falls through to its raw value.
        TYPE_RELATIVE -> {
            // A missing value reads as 0 and an unknown unit is shown as given, so 15 "hours"
            // gives "За 15 ч" and a null unit trims to "За 15".
            val v = value ?: 0
            val u = when (unit) {
                UNIT_MINUTES -> "мин"
                UNIT_HOURS -> "ч"
                UNIT_DAYS -> "дн"
                UNIT_WEEKS -> "нед"
                else -> unit.orEmpty()
            }
            "За $v $u".trim()
        }
        // Time "09:00" gives "В день, 09:00"; a null time gives "В день события".
        TYPE_EVENT_DAY_TIME -> "В день${time?.let { ", $it" } ?: " события"}"
        TYPE_ABSOLUTE -> datetime?.let { "В $it" } ?: "Точное время"
        else -> type
    }

    companion object {
        const val TYPE_RELATIVE = "relative"
        const val TYPE_ABSOLUTE = "absolute"
        const val TYPE_EVENT_DAY_TIME = "event_day_time"

        const val UNIT_MINUTES = "minutes"
        const val UNIT_HOURS = "hours"
        const val UNIT_DAYS = "days"
        const val UNIT_WEEKS = "weeks"

        /**
         * Unit defaults to minutes, so relative(30) gives a 30-minute relative reminder with no
         * channel.
         */
        fun relative(value: Int, unit: String = UNIT_MINUTES, channel: String? = null) =
            EventReminder(type = TYPE_RELATIVE, value = value, unit = unit, channel = channel)
    }
}
