package com.example.enafcalendar.data.remote.models

import com.google.gson.annotations.SerializedName

// Flexible proposal for AI parsing (allows partial/missing fields)
data class AiEventProposal(
    @SerializedName("title") val title: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("all_day") val allDay: Boolean = false,
    @SerializedName("location") val location: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("missing") val missing: List<String>? = null,
    @SerializedName("confidence") val confidence: Double? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("recurrence") val recurrence: RecurrenceRule? = null,
    @SerializedName("calendar_id") val calendarId: Int? = null,
    @SerializedName("participant_ids") val participantIds: List<Int>? = null,
    @SerializedName("uncertain") val uncertain: List<String>? = null,  // Fields AI is unsure about
    @SerializedName("source_text") val sourceText: String? = null
) {
    // Fields to ask clarification about: union of missing + uncertain
    val fieldsToClarify: List<String>
        get() = ((uncertain ?: emptyList()) + (missing ?: emptyList())).distinct()
}
