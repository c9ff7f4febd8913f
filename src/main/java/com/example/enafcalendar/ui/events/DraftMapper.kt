package com.example.enafcalendar.ui.events

import com.example.enafcalendar.data.remote.models.AiEventProposal
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Maps an AI [AiEventProposal] onto a fully-populated, nullable [EventDraftState]. Pure and stateless; the
 * "now" anchor for safe defaults is injected.
 *
 *  1. Times always receive a safe default (the next whole hour, one hour long).
 *  2. [EventDraftState.uncertain] holds the proposal's `fields_to_clarify` plus a start time that could not
 *     be parsed and a calendar id that is not among the available calendars.
 *  3. Visibility is normalized to a known mode (`default` for anything unknown; private/hidden map to
 *     `participants_only`); recurrence without a type is dropped; blank text fields become null.
 */
object DraftMapper {

    /**
     * These strings are the entries of [EventDraftState.uncertain]; map adds FIELD_START and
     * FIELD_CALENDAR itself, the others only arrive through fields_to_clarify.
     */
    const val FIELD_TITLE = "title"
    const val FIELD_START = "start_time"
    const val FIELD_END = "end_time"
    const val FIELD_ALL_DAY = "all_day"
    const val FIELD_CALENDAR = "calendar_id"
    const val FIELD_VISIBILITY = "visibility"
    const val FIELD_RECURRENCE = "recurrence"
    const val FIELD_PARTICIPANTS = "participant_ids"
    const val FIELD_LOCATION = "location"
    const val FIELD_DESCRIPTION = "description"

    /**
     * Values normalizeVisibility passes through unchanged. Matching is exact after trimming, so
     * "Private" becomes `default`.
     */
    private val KNOWN_VISIBILITY = setOf("default", "extended", "calendar_only", "participants_only")

    fun map(
        proposal: AiEventProposal,
        availableCalendarIds: Collection<Int>,
        now: LocalDateTime = LocalDateTime.now(),
        zone: ZoneId = ZoneId.systemDefault()
    ): EventDraftState {
        // A mutable copy, so the flags added below leave the proposal untouched. Duplicate names
        // collapse.
        val uncertain = proposal.fieldsToClarify.toMutableSet()

        val parsedStart = parseToLocal(proposal.startTime, zone)
        // An unparsed start is flagged and replaced by the next whole hour, e.g. 14:20 gives
        // 15:00.
        val startLocal = parsedStart ?: run {
            uncertain.add(FIELD_START)
            defaultStart(now)
        }
        // An end that is not after the start is replaced by a one-hour event.
        val endLocal = parseToLocal(proposal.endTime, zone)
            ?.let { if (it.isAfter(startLocal)) it else startLocal.plusHours(1) }
            ?: if (proposal.allDay) startLocal else startLocal.plusHours(1)

        // An id outside availableCalendarIds is dropped and flagged. A missing id stays null and
        // is not flagged.
        val calendarId = proposal.calendarId?.takeIf { availableCalendarIds.contains(it) }
        if (proposal.calendarId != null && calendarId == null) uncertain.add(FIELD_CALENDAR)

        // Duplicate participant ids collapse into one set entry.
        return EventDraftState(
            title = proposal.title?.takeIf { it.isNotBlank() },
            description = proposal.description?.takeIf { it.isNotBlank() },
            location = proposal.location?.takeIf { it.isNotBlank() },
            startLocal = startLocal,
            endLocal = endLocal,
            allDay = proposal.allDay,
            calendarId = calendarId,
            visibility = normalizeVisibility(proposal.visibility),
            recurrence = proposal.recurrence?.takeIf { !it.recurrenceType.isNullOrBlank() },
            participantIds = proposal.participantIds.orEmpty().toSet(),
            uncertain = uncertain,
            sourceText = proposal.sourceText?.takeIf { it.isNotBlank() }
        )
    }

    /** The next whole hour after [now]. */
    fun defaultStart(now: LocalDateTime): LocalDateTime =
        now.truncatedTo(ChronoUnit.HOURS).plusHours(1)

    /**
     * Parses the proposal's time string into a `LocalDateTime` in [zone]. Accepts an ISO instant, an ISO
     * date-time with offset, or local `yyyy-MM-dd'T'HH:mm:ss` text (anything past the seconds is cut off).
     * Returns null when nothing parses.
     */
    fun parseToLocal(value: String?, zone: ZoneId): LocalDateTime? {
        if (value.isNullOrBlank()) return null
        val trimmed = value.trim()

        // Zoned forms are converted to wall-clock time in zone, e.g. 10:00Z in a +02:00 zone
        // becomes 12:00.
        runCatching { Instant.parse(trimmed) }.getOrNull()
            ?.let { return LocalDateTime.ofInstant(it, zone) }
        runCatching { OffsetDateTime.parse(trimmed) }.getOrNull()
            ?.let { return it.atZoneSameInstant(zone).toLocalDateTime() }

        // Naive local text: keep only `yyyy-MM-ddTHH:mm:ss` (drop any fractional part or junk after).
        val naive = if (trimmed.length > 19) trimmed.substring(0, 19) else trimmed
        // Text without seconds, such as one ending in `HH:mm`, fails this pattern and yields null.
        return runCatching { LocalDateTime.parse(naive, NAIVE) }.getOrNull()
    }

    // Local date-time with seconds, no offset.
    private val NAIVE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    /**
     * Maps the proposal wording onto the known `visibility` modes: empty and `public` become `default`,
     * `private`/`hidden` become `participants_only`, anything unknown becomes `default`.
     */
    fun normalizeVisibility(value: String?): String = when (value?.trim().orEmpty()) {
        "", "public" -> "default"
        "private", "hidden" -> "participants_only"
        in KNOWN_VISIBILITY -> value!!.trim()
        else -> "default"
    }
}
