package com.example.enafcalendar.ui.events

import com.example.enafcalendar.data.remote.models.RecurrenceRule
import java.time.LocalDateTime

/**
 * A single, field-nullable working copy of an event. Times always carry a value (see [DraftMapper] for
 * the safe defaults).
 *
 * Times are app-local [LocalDateTime]s. [uncertain] names the fields the model could not resolve
 * (a `fields_to_clarify` entry, a calendar id that is not available, or a start time that did not parse).
 */
data class EventDraftState(
    val title: String? = null,
    val description: String? = null,
    val location: String? = null,
    val startLocal: LocalDateTime,
    val endLocal: LocalDateTime,
    val allDay: Boolean = false,
    val calendarId: Int? = null,
    val visibility: String = "default",
    val recurrence: RecurrenceRule? = null,
    val participantIds: Set<Int> = emptySet(),
    val uncertain: Set<String> = emptySet(),
    /** The text the draft was generated from. */
    val sourceText: String? = null,
)
