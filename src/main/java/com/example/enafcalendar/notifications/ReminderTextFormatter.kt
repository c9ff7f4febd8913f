package com.example.enafcalendar.notifications

import com.example.enafcalendar.utils.DateTimeFmt
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Чистый форматтер текста локальных напоминаний (server-plan). Не зависит от
 * Android-контекста, поэтому проверяется unit-тестами.
 *
 * Часть "когда" ("Сегодня в ...", "Сегодня (целый день)") формируется на
 * клиенте по локализованным шаблонам из [Labels].
 */
object ReminderTextFormatter {

    /**
     * @param title заголовок события; пустой или null заменяется на [Labels.untitled].
     * @param eventStartIsoUtc ISO-время начала в UTC из серверного плана.
     * @param allDay событие на целый день: день определяется в зоне события.
     * @param eventTimezone зона события, используется для all-day.
     */
    fun format(
        title: String?,
        eventStartIsoUtc: String?,
        allDay: Boolean,
        eventTimezone: String?,
        labels: Labels,
        zone: ZoneId = ZoneId.systemDefault(),
        now: Instant = Instant.now(),
    ): String {
        // A null, empty or blank title shows as the untitled label, so the text always has a title
        // part.
        val safeTitle = title?.takeIf { it.isNotBlank() } ?: labels.untitled
        // If the start time cannot be parsed, the notification shows only the title with no "when"
        // part.
        val whenText = whenText(eventStartIsoUtc, allDay, eventTimezone, labels, zone, now)
            ?: return safeTitle
        return labels.text.format(safeTitle, whenText)
    }

    /** "Когда"-часть без заголовка; null, если время начала не разбирается. */
    fun whenText(
        eventStartIsoUtc: String?,
        allDay: Boolean,
        eventTimezone: String?,
        labels: Labels,
        zone: ZoneId = ZoneId.systemDefault(),
        now: Instant = Instant.now(),
    ): String? {
        val startMs = DateTimeFmt.parseIsoInstantMillis(eventStartIsoUtc) ?: return null
        val startInstant = Instant.ofEpochMilli(startMs)

        // Для all-day день берём в зоне события, а не в зоне телефона.
        val eventZone = if (allDay) zoneOrDefault(eventTimezone, zone) else zone
        val start = startInstant.atZone(eventZone)
        // Today is taken in the same zone as the start. For example, 23:30 UTC is already the next
        // day at 02:30 in a UTC+3 event zone.
        val todayLocal = now.atZone(eventZone).toLocalDate()
        val startDate = start.toLocalDate()

        val dayLabel = dayLabel(startDate, todayLocal, labels)
        return if (allDay) {
            labels.allDay.format(dayLabel)
        } else {
            // Timed events show the clock time in the phone zone, not the event zone.
            labels.atTime.format(dayLabel, start.format(DateTimeFmt.TIME_HM))
        }
    }

    /**
     * Only today and the next day get words. Past days and days further ahead fall through to the
     * day-month format.
     */
    private fun dayLabel(day: LocalDate, today: LocalDate, labels: Labels): String = when {
        day == today -> labels.today
        day == today.plusDays(1) -> labels.tomorrow
        else -> day.format(DateTimeFmt.DAY_MONTH_RU)
    }

    /**
     * An unknown or malformed zone id falls back to the phone zone without an error.
     */
    private fun zoneOrDefault(tz: String?, fallback: ZoneId): ZoneId =
        tz?.takeIf { it.isNotBlank() }
            ?.let {
                try {
                    ZoneId.of(it)
                } catch (e: Exception) {
                    fallback
                }
            }
            ?: fallback

    data class Labels(
        val today: String,
        val tomorrow: String,
        val atTime: String,   // → (dayLabel, time)
        val allDay: String,   // → (dayLabel)
        val text: String,     // → (title, when)
        val untitled: String,
    )
}
