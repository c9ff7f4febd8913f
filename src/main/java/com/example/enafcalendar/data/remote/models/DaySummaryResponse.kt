/*
 * Models the day-summary payload Gson builds from JSON: the date, timezone, user, per-calendar
 * events, conflicts, birthdays and gametask data, all nullable.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class DaySummaryResponse(
    @SerializedName("date") val date: String? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("user") val user: DaySummaryUser? = null,
    @SerializedName("calendars") val calendars: List<DaySummaryCalendar>? = null,
    @SerializedName("events_total") val eventsTotal: Int? = null,
    @SerializedName("conflicts") val conflicts: List<DaySummaryConflict>? = null,
    @SerializedName("birthdays") val birthdays: List<DaySummaryBirthday>? = null,
    @SerializedName("gametask") val gametask: GametaskAgendaResponse? = null,
    @SerializedName("generated_at") val generatedAt: String? = null
) {
    /**
     * True only when at least one calendar has a non-empty events list. Null calendars, an empty
     * list, or only null or empty events all give false, because == true turns the null from ?.
     * into false.
     */
    val hasEvents: Boolean
        get() = calendars?.any { !it.events.isNullOrEmpty() } == true
}
