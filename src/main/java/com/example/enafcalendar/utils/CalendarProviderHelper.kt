/*
 * Mirrors the app's calendar and event rows into the Android calendar provider under a single
 * sync-adapter account. syncAll checks permissions, then upsertCalendars matches provider
 * calendars to local ones by _SYNC_ID (the local id as text), updates or inserts each one, deletes
 * unmatched ones, and returns a map from local calendar id to provider row id. upsertEvents uses
 * that map to place each event, keyed by instanceKey, and deletes provider events that are no
 * longer listed. buildEventValues turns one entity into provider columns. If no calendar ends up
 * mapped, every calendar of the account type is removed instead.
 */
package com.example.enafcalendar.utils

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log
import androidx.core.content.ContextCompat
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.local.database.entities.EventEntity
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Синхронизация БД ENAF_Android → системный CalendarContract provider.
 */
object CalendarProviderHelper {

    private const val TAG = "CalendarProvider"
    private const val DEFAULT_COLOR = 0xFF2196F3.toInt()
    /**
     * Used as syncAll's default argument and also when the caller passes a blank timezone.
     */
    private const val DEFAULT_TZ = "Europe/Moscow"
    /**
     * HOUR_MS is the fallback length of a timed event; DAY_MS is both the all-day unit and the
     * exclusive-end step.
     */
    private const val HOUR_MS = 3_600_000L
    private const val DAY_MS = 86_400_000L

    /**
     * syncAll and removeAll return without touching the provider unless both permissions are
     * granted.
     */
    fun hasPermissions(context: Context): Boolean {
        val read  = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
        val write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
        return read && write
    }

    /**
     * Writes made through this URI act as the sync adapter for the app's account, which lets them
     * insert calendars and set sync columns such as _SYNC_ID.
     */
    private fun Uri.asSyncAdapter(): Uri = buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "ENAF Calendar")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example.enafcalendar.account")
        .build()

    /**
     * Полная синхронизация: создать/обновить все календари и события,
     * удалить все, которых нет в нашей БД.
     * Вызывать из корутины — сама переключается на Dispatchers.IO.
     */
    suspend fun syncAll(
        context: Context,
        calendars: List<CalendarEntity>,
        events: List<EventEntity>,
        userTimezone: String = DEFAULT_TZ,
    ): Unit = withContext(Dispatchers.IO) {
        if (!hasPermissions(context)) {
            Log.w(TAG, "No calendar permissions, skipping sync")
            return@withContext
        }
        // A blank string falls back to the default; a non-blank but invalid id is only caught
        // later, in parseLocalMillis.
        val tz = userTimezone.ifBlank { DEFAULT_TZ }
        try {
            val calMap = upsertCalendars(context, calendars, tz)
            // calMap is empty when the calendar list is empty or every insert returned null;
            // removeAll then deletes all calendars of the account type.
            if (calMap.isEmpty()) {
                // нет наших календарей в нашей БД → очищаем всё
                removeAll(context)
            } else {
                upsertEvents(context, events, calMap, tz)
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, so work done before the failure stays in the
            // provider.
            Log.e(TAG, "syncAll failed", e)
        }
    }

    suspend fun removeAll(context: Context): Unit = withContext(Dispatchers.IO) {
        if (!hasPermissions(context)) return@withContext
        try {
            // Matches on account type only, so every calendar this helper ever created is removed;
            // the returned count is logged.
            val deleted = context.contentResolver.delete(
                CalendarContract.Calendars.CONTENT_URI.asSyncAdapter(),
                "${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf("com.example.enafcalendar.account"),
            )
            Log.d(TAG, "Removed $deleted ENAF calendars from provider")
        } catch (e: Exception) {
            Log.e(TAG, "removeAll failed", e)
        }
    }

    private fun upsertCalendars(
        context: Context,
        calendars: List<CalendarEntity>,
        timezone: String,
    ): Map<Int, Long> {
        val cr = context.contentResolver

        // уже существующие наши календари в provider, индекс по _sync_id
        val existing = mutableMapOf<String, Long>()
        // Rows with a null _SYNC_ID are skipped, so they are never updated here or deleted as
        // orphans.
        cr.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars._SYNC_ID),
            "${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
            arrayOf("com.example.enafcalendar.account"),
            null,
        )?.use { c ->
            while (c.moveToNext()) {
                val sync = c.getString(1)
                if (sync != null) existing[sync] = c.getLong(0)
            }
        }

        val result = mutableMapOf<Int, Long>()

        for (cal in calendars) {
            // Local id 7 becomes sync id "7", the key used to find the same calendar on later
            // runs.
            val syncId = cal.id.toString()
            // For example, groupName "Work" and name "Plan" give "Work: Plan".
            val displayName = if (cal.groupName != null) "${cal.groupName}: ${cal.name}" else cal.name
            val values = ContentValues().apply {
                put(CalendarContract.Calendars.NAME, cal.name)
                put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName)
                put(CalendarContract.Calendars.CALENDAR_COLOR, parseColor(cal.color))
                put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timezone)
                put(CalendarContract.Calendars.VISIBLE, 1)
                put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            }
            val id = existing[syncId]
            // Updates only refresh name, colour, timezone and flags; the account columns and
            // _SYNC_ID are written once, at insert time.
            if (id != null) {
                cr.update(
                    ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI.asSyncAdapter(), id),
                    values, null, null,
                )
                result[cal.id] = id
            } else {
                values.apply {
                    put(CalendarContract.Calendars.ACCOUNT_NAME, "ENAF Calendar")
                    put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.example.enafcalendar.account")
                    put(CalendarContract.Calendars._SYNC_ID, syncId)
                    put(CalendarContract.Calendars.OWNER_ACCOUNT, "ENAF Calendar")
                    put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 200) // READ
                }
                val inserted = cr.insert(CalendarContract.Calendars.CONTENT_URI.asSyncAdapter(), values)
                // A null insert result leaves the calendar out of the map, so upsertEvents skips
                // all its events.
                if (inserted != null) result[cal.id] = ContentUris.parseId(inserted)
            }
        }

        // удалить наших "сирот": есть в provider, но больше нет в нашей БД
        val validSyncIds = calendars.map { it.id.toString() }.toSet()
        // Deletes provider calendars whose sync id is not among the current local ids.
        existing.filterKeys { it !in validSyncIds }.values.forEach { id ->
            cr.delete(
                ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI.asSyncAdapter(), id),
                null, null,
            )
        }

        Log.d(TAG, "Calendars synced: ${result.size}")
        return result
    }

    private fun upsertEvents(
        context: Context,
        events: List<EventEntity>,
        calMap: Map<Int, Long>,
        timezone: String,
    ) {
        if (calMap.isEmpty()) return
        val cr = context.contentResolver

        val existing = mutableMapOf<String, Long>()
        // Provider ids are numeric, so they can be joined directly into the IN list, for example
        // "IN (3,5)"; only events of mapped calendars are read.
        val calIdsClause = calMap.values.joinToString(",")
        cr.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(CalendarContract.Events._ID, CalendarContract.Events._SYNC_ID),
            "${CalendarContract.Events.CALENDAR_ID} IN ($calIdsClause)",
            null, null,
        )?.use { c ->
            while (c.moveToNext()) {
                val sync = c.getString(1)
                if (sync != null) existing[sync] = c.getLong(0)
            }
        }

        var inserted = 0; var updated = 0
        val validSyncIds = mutableSetOf<String>()

        for (event in events) {
            // Events with a null calendarId or an unmapped calendar are skipped and never reach
            // validSyncIds, so a provider copy with their key is deleted below.
            val provCalId = calMap[event.calendarId ?: continue] ?: continue
            // An unparseable start also skips the event, and its provider copy is removed as an
            // orphan.
            val values = buildEventValues(event, provCalId, timezone) ?: continue
            val syncId = event.instanceKey
            validSyncIds.add(syncId)
            val id = existing[syncId]
            // Each write has its own try, so one failing event is logged and the loop goes on
            // without counting it.
            try {
                if (id != null) {
                    cr.update(
                        ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI.asSyncAdapter(), id),
                        values, null, null,
                    )
                    updated++
                } else {
                    values.put(CalendarContract.Events._SYNC_ID, syncId)
                    cr.insert(CalendarContract.Events.CONTENT_URI.asSyncAdapter(), values)
                    inserted++
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to upsert event ${event.id}", e)
            }
        }

        // удалить сирот
        var deleted = 0
        // Removes provider events in the mapped calendars whose key was not produced in this run.
        existing.filterKeys { it !in validSyncIds }.values.forEach { id ->
            cr.delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI.asSyncAdapter(), id),
                null, null,
            )
            deleted++
        }

        Log.d(TAG, "Events synced: inserted=$inserted updated=$updated deleted=$deleted")
    }

    // ─── Сборка значений события ─────────────────────────────────────────

    private fun buildEventValues(
        event: EventEntity,
        providerCalendarId: Long,
        userTimezone: String,
    ): ContentValues? {
        // Either the boolean flag or a timeType of "all_day" makes the event all-day.
        val isAllDay = event.allDay || event.timeType == "all_day"
        // All-day events are stored in UTC; timed events use their own zone, or the user's zone if
        // they have none.
        val tz = if (isAllDay) "UTC" else (event.timezone ?: userTimezone)

        val dtStart: Long
        val dtEnd: Long
        if (isAllDay) {
            // A null result makes upsertEvents skip the event.
            dtStart = parseAllDayMillis(event.startTime) ?: return null
            // With start day D and end day D+2, dtEnd is midnight UTC of D+3; a missing or earlier
            // end gives D+1.
            val endDay = event.endTime?.let { parseAllDayMillis(it) }
            // allDay: dtend — exclusive (как в CalendarContract), поэтому +1 день
            dtEnd = if (endDay != null && endDay >= dtStart) endDay + DAY_MS
                    else dtStart + DAY_MS
        } else {
            // The wall-clock start is read in zone tz, so the same text gives a different instant
            // for each zone.
            dtStart = parseLocalMillis(event.startTime, tz) ?: return null
            val endMillis = event.endTime?.let { parseLocalMillis(it, tz) }
            // Гарантируем осмысленную длительность: не меньше часа, если конец не задан или раньше начала
            dtEnd = if (endMillis != null && endMillis > dtStart) endMillis
                    else dtStart + HOUR_MS
        }

        // RRULE — только для правил с FREQ= у событий без флага isRecurring
        val rrule = event.recurrenceRule
            ?.takeIf { !event.isRecurring && it.contains("FREQ=") }
            ?.removePrefix("RRULE:")

        // For example, "RRULE:FREQ=WEEKLY" is stored as "FREQ=WEEKLY".
        return ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, providerCalendarId)
            put(CalendarContract.Events.TITLE, event.title)
            // A null description or location is written as an empty string, not as null.
            put(CalendarContract.Events.DESCRIPTION, event.description ?: "")
            put(CalendarContract.Events.EVENT_LOCATION, event.location ?: "")
            put(CalendarContract.Events.DTSTART, dtStart)
            put(CalendarContract.Events.EVENT_TIMEZONE, tz)
            put(CalendarContract.Events.ALL_DAY, if (isAllDay) 1 else 0)
            // No reminders are attached to synced events.
            put(CalendarContract.Events.HAS_ALARM, 0)

            // ВСЕГДА либо DTEND, либо (RRULE + DURATION) — никогда оба одновременно.
            if (rrule != null) {
                put(CalendarContract.Events.RRULE, rrule)
                // The provider works out each occurrence's end from DURATION, for example "P5400S"
                // for a 90-minute event.
                put(CalendarContract.Events.DURATION, buildDuration(dtStart, dtEnd, isAllDay))
                // The unused columns are set to null explicitly, so an update also clears values
                // left from a row's earlier recurring or single form.
                putNull(CalendarContract.Events.DTEND)
            } else {
                put(CalendarContract.Events.DTEND, dtEnd)
                putNull(CalendarContract.Events.RRULE)
                putNull(CalendarContract.Events.DURATION)
            }
        }
    }

    /** Длительность: "P1D" для allDay, "P3600S" для timed. */
    private fun buildDuration(dtStart: Long, dtEnd: Long, isAllDay: Boolean): String {
        return if (isAllDay) {
            // All-day bounds are whole days, so a three-day span gives "P3D"; anything shorter is
            // raised to one day.
            val days = ((dtEnd - dtStart) / DAY_MS).coerceAtLeast(1L)
            "P${days}D"
        } else {
            // A 30-second span is raised to "P60S"; anything at or above a minute keeps its exact
            // seconds.
            val seconds = ((dtEnd - dtStart) / 1000).coerceAtLeast(60L)
            "P${seconds}S"
        }
    }

    private fun parseLocalMillis(timestamp: String, tz: String): Long? {
        // A null parse result is logged with the raw text and then returned as null.
        val ldt = DateTimeFmt.parseIsoLocal(timestamp) ?: run {
            Log.w(TAG, "Failed to parse timestamp: $timestamp")
            return null
        }
        // An unknown zone id falls back to UTC instead of failing the event.
        val zone = try { ZoneId.of(tz) } catch (_: Exception) { ZoneOffset.UTC }
        // In a DST gap or overlap, java.time shifts or picks an offset by its standard rules.
        return ldt.atZone(zone).toInstant().toEpochMilli()
    }

    private fun parseAllDayMillis(timestamp: String): Long? {
        // Unlike parseLocalMillis, a parse failure returns null without logging.
        val day = DateTimeFmt.parseDay(timestamp) ?: return null
        return day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    }

    /**
     * Null, blank, or colour strings that Color.parseColor rejects all yield DEFAULT_COLOR.
     */
    private fun parseColor(hex: String?): Int = try {
        if (hex.isNullOrBlank()) DEFAULT_COLOR else Color.parseColor(hex)
    } catch (_: Exception) { DEFAULT_COLOR }
}
