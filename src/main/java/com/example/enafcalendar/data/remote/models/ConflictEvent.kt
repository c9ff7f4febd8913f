/*
 * Gson model of one event inside a conflict, with a derived flag telling whether its title was
 * withheld.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class ConflictEvent(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("end_time")
    val endTime: String? = null,
    @SerializedName("calendar_id")
    val calendarId: Int? = null,
    @SerializedName("calendar_name")
    val calendarName: String? = null,
    @SerializedName("conflict_detail_level")
    val conflictDetailLevel: String? = null
) {
    // Метод только для проверки, что событие "замаскировано"
    val isMasked: Boolean
        get() = title == null
}
