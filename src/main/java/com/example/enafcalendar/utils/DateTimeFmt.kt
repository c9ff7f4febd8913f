package com.example.enafcalendar.utils

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Единые форматы дат и времени по всему приложению.
 *
 * Все публичные методы потокобезопасны (форматтеры иммутабельны).
 */
object DateTimeFmt {

    // ==================== ИСО-парсинг/сериализация ====================

    /** ISO-дата без таймзоны: yyyy-MM-dd'T'HH:mm:ss. */
    val ISO_LOCAL: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    /** Дата yyyy-MM-dd. */
    val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /** Время HH:mm. */
    val TIME_HM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /** Дата dd.MM.yyyy. */
    val DATE_DDMMYYYY: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /** Дата-время dd.MM HH:mm — для компактных подписей. */
    val DATETIME_SHORT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM HH:mm")

    /** Локализованные паттерны (ru_RU). */
    val RU: Locale = Locale("ru", "RU")
    /**
     * Month and weekday names come out in Russian whatever the device locale is.
     */
    val DAY_MONTH_RU: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMMM", RU)
    val WEEKDAY_DAY_MONTH_RU: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, d MMMM", RU)

    /** Текущее локальное время в формате [ISO_LOCAL]. */
    fun nowIsoLocal(): String = LocalDateTime.now().format(ISO_LOCAL)

    // ==================== Парсинг ====================

    /** Разбор ISO-строки с временем в локальный [LocalDateTime]. Возвращает null при невалидном вводе. */
    fun parseIsoLocal(value: String?): LocalDateTime? {
        if (value.isNullOrBlank()) return null
        return try {
            // Всё после первых 19 символов (доли секунды, зона) отбрасывается.
            val clean = if (value.length > 19) value.substring(0, 19) else value
            LocalDateTime.parse(clean, ISO_LOCAL)
        } catch (_: Exception) {
            null
        }
    }

    /** Извлекает локальную дату из ISO-строки `yyyy-MM-dd...`. Возвращает null при невалидном вводе. */
    fun parseDay(value: String?): LocalDate? {
        if (value.isNullOrBlank()) return null
        return try {
            // Only the first 10 chars are read, so a full date-time string yields its date part.
            val clean = if (value.length > 10) value.substring(0, 10) else value
            LocalDate.parse(clean, DAY)
        } catch (_: Exception) {
            null
        }
    }

    /** [LocalDateTime] в системной TZ → epoch millis. */
    fun toEpochMillis(dt: LocalDateTime): Long =
        dt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Inverse of toEpochMillis in the system zone. It is not an exact round trip for local times
     * inside a DST gap, which atZone moves forward.
     */
    fun fromEpochMillis(millis: Long): LocalDateTime =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

    // ==================== UTC/локальное время ====================

    /** Парсит строку `yyyy-MM-dd'T'HH:mm:ss` как UTC и возвращает локальный [LocalDateTime] по системной TZ. */
    fun parseUtcToLocal(value: String?): LocalDateTime? {
        // parseIsoLocal drops any offset in the input, so the clock time is always read as UTC.
        val utc = parseIsoLocal(value) ?: return null
        return utc.atZone(ZoneOffset.UTC)
            .withZoneSameInstant(ZoneId.systemDefault())
            .toLocalDateTime()
    }

    /** Начало и конец (последняя миллисекунда) календарного дня в [zone] как ISO-instant в UTC. */
    fun dayStartUtc(day: LocalDate, zone: ZoneId = ZoneId.systemDefault()): String =
        day.atStartOfDay(zone).toInstant().toString()

    /**
     * Built from the next day's start rather than +24h, so 23- and 25-hour days come out right. In
     * UTC+3 the start prints as 21:00:00Z and the end as 20:59:59.999Z.
     */
    fun dayEndUtc(day: LocalDate, zone: ZoneId = ZoneId.systemDefault()): String =
        day.plusDays(1).atStartOfDay(zone).toInstant().minusMillis(1L).toString()

    // ==================== Локальное время → ISO (UTC) ====================

    /**
     * Локальное [LocalDateTime] → ISO-строка instant'а в UTC (`Instant.toString()`, всегда с `Z`).
     */
    fun localToUtcIso(dt: LocalDateTime, zone: ZoneId = ZoneId.systemDefault()): String {
        val instant = dt.atZone(zone).toInstant()
        return instant.toString()
    }

    /**
     * Парсит ISO-строку в epoch-millis (UTC). Пробует по очереди:
     *  - instant с `Z`;
     *  - дату-время со смещением `+HH:MM`;
     *  - `yyyy-MM-dd'T'HH:mm:ss` без TZ-суффикса через [parseIsoLocal] — интерпретируется как UTC.
     */
    fun parseIsoInstantMillis(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        return try {
            // Order matters: the Z form first, then an explicit offset, then the zone-less reading
            // as UTC. The method never throws, and total failure gives null.
            Instant.parse(value).toEpochMilli()
        } catch (_: Exception) {
            try {
                OffsetDateTime.parse(value).toInstant().toEpochMilli()
            } catch (_: Exception) {
                parseIsoLocal(value)
                    ?.toInstant(ZoneOffset.UTC)
                    ?.toEpochMilli()
            }
        }
    }
}
