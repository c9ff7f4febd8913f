/*
 * Gson-mapped reply from an event-parsing endpoint that may carry a nested proposal object or the
 * same fields flat at the top level. Each field is null when its key is absent.
 */
package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

data class AiParseEventResponse(
    @SerializedName("proposal") val proposal: AiEventProposal? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("all_day") val allDay: Boolean? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("recurrence") val recurrence: RecurrenceRule? = null,
    @SerializedName("location") val location: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("calendar_id") val calendarId: Int? = null,
    @SerializedName("participant_ids") val participantIds: List<Int>? = null,
    @SerializedName("uncertain") val uncertain: List<String>? = null,
    @SerializedName("source_text") val sourceText: String? = null
) {
    /**
     * Prefers the nested proposal; otherwise builds one from the flat fields, anew on every read
     * since this is a getter.
     */
    val effectiveProposal: AiEventProposal? get() = proposal ?: run {
        // Only these four fields count, so a reply with just end_time or location set yields null.
        val hasFlat = title != null || startTime != null || sourceText != null || uncertain != null
        // allDay becomes false when the flat value is null, and model is not copied into the
        // proposal.
        if (!hasFlat) null else AiEventProposal(
            title = title,
            startTime = startTime,
            endTime = endTime,
            allDay = allDay == true,
            location = location,
            description = description,
            visibility = visibility,
            timezone = timezone,
            recurrence = recurrence,
            calendarId = calendarId,
            participantIds = participantIds,
            uncertain = uncertain,
            sourceText = sourceText
        )
    }
}
