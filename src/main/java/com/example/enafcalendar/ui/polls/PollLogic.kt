package com.example.enafcalendar.ui.polls

import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.data.remote.models.PollSlot
import com.example.enafcalendar.utils.DateTimeFmt
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * Pure logic and small view models for the polls feature.
 *
 * Timezone conversions are done via [ZoneId] passed in by the caller.
 */
object PollLogic {

    /**
     * Format a slot's start/end (ISO instant strings) into a human-readable label.
     *
     * @return "Monday, 15 June · 18:00—20:00" style string, or null if [start] can't be parsed.
     */
    fun formatSlot(
        start: String?,
        end: String?,
        zone: ZoneId,
        weekdays: List<String>,
        months: List<String>,
    ): String? {
        val s = toLocal(start, zone) ?: return null
        val e = toLocal(end, zone)
        // dayOfWeek.value runs 1 (Monday) to 7 (Sunday), so weekdays must start with Monday. A
        // missing entry becomes an empty name.
        val weekday = weekdays.getOrNull(s.dayOfWeek.value - 1) ?: ""
        val month = months.getOrNull(s.monthValue - 1) ?: ""
        val head = "$weekday, ${s.dayOfMonth} $month"
        val time = StringBuilder(s.format(DateTimeFmt.TIME_HM))
        // The end is shown only when it parses and is strictly after the start. Otherwise only the
        // start time appears.
        if (e != null && e.isAfter(s)) {
            time.append("\u2014") // em dash
            // An end on another local day gets its date, e.g. "23:00—16 June 01:00".
            if (e.toLocalDate() != s.toLocalDate()) {
                time.append("${e.dayOfMonth} ${months.getOrNull(e.monthValue - 1) ?: ""} ")
            }
            time.append(e.format(DateTimeFmt.TIME_HM))
        }
        return "$head \u00B7 $time"
    }

    fun toLocal(iso: String?, zone: ZoneId): LocalDateTime? {
        val ms = DateTimeFmt.parseIsoInstantMillis(iso) ?: return null
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), zone)
    }

    /** Index of the slot with the most votes. Ties → first (lowest index). */
    fun winnerIndex(slots: List<PollSlot>?): Int? {
        if (slots.isNullOrEmpty()) return null
        var best = 0
        // Missing vote counts are treated as 0.
        var bestVotes = slots[0].votes ?: 0
        for (i in 1 until slots.size) {
            val v = slots[i].votes ?: 0
            // A strict comparison keeps the earliest slot on ties.
            if (v > bestVotes) {
                best = i
                bestVotes = v
            }
        }
        return best
    }

    /** Which slot index the current user voted for. */
    fun myVoteIndex(poll: Poll, myUserId: Int?): Int? {
        // A myVote inside the slot range is used first. Otherwise the voter lists are scanned.
        poll.myVote?.takeIf { it >= 0 && it < (poll.slots?.size ?: 0) }?.let { return it }
        if (myUserId == null) return null
        // indexOfFirst gives -1 when no slot lists this user, which becomes null.
        return poll.slots?.indexOfFirst { s -> s.voters?.any { it.userId == myUserId } == true }
            ?.takeIf { it >= 0 }
    }

    /** Poll was authored by this user. */
    fun isAuthor(poll: Poll, myUserId: Int?) =
        myUserId != null && poll.createdBy == myUserId

    /**
     * Convert the local draft (date + h:m) into UTC ISO strings. Returns null unless date,
     * hour and minute are all set.
     *
     * [SlotDraft.durationMinutes] (optional) gives `slotEnd = slotStart + durationMinutes`. Null/zero leaves the end null.
     */
    fun draftToUtc(
        draft: SlotDraft,
        zone: ZoneId,
    ): Pair<String, String?>? {
        val date = draft.date ?: return null
        val h = draft.hour ?: return null
        val m = draft.minute ?: return null
        // LocalTime.of throws if the hour is outside 0..23 or the minute outside 0..59.
        val start = LocalDateTime.of(date, LocalTime.of(h, m))
        val s = DateTimeFmt.localToUtcIso(start, zone)
        // A zero or negative duration leaves the end null.
        val duration = draft.durationMinutes?.takeIf { it > 0 }
        if (duration != null) {
            val e = DateTimeFmt.localToUtcIso(start.plusMinutes(duration.toLong()), zone)
            return s to e
        }
        return s to null
    }

    /** First [limit] voter names, plus how many are hidden. */
    fun voterNames(slot: PollSlot, limit: Int = 3): Pair<List<String>, Int> {
        val all = slot.voters ?: emptyList()
        val names = all.mapNotNull { it.name?.takeIf { n -> n.isNotBlank() } }
        val shown = names.take(limit)
        // The vote total counts unnamed voters too. For example, 5 votes with 3 names shown gives
        // 2 more. The result is clamped because the total can be below the shown count.
        val more = (slot.votes ?: names.size) - shown.size
        return shown to more.coerceAtLeast(0)
    }

    data class SlotDraft(
        val date: LocalDate? = null,
        val hour: Int? = null,
        val minute: Int? = null,
        val durationMinutes: Int? = null,
    ) {
        val isComplete: Boolean get() = date != null && hour != null && minute != null
    }
}
