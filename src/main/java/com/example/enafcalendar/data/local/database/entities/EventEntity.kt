/*
 * Room entity for the "events" table that stores one row per event occurrence. Its primary key,
 * instanceKey, is built by default from id, isRecurring and startTime through the companion
 * helper. Each start time of a recurring event therefore gets its own row, while a one-off event
 * is keyed by its id alone.
 */
package com.example.enafcalendar.data.local.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Worked example of the default key: id 5 with isRecurring true and startTime "T1" gives "5@T1",
 * and the same id with isRecurring false gives "5"; passing instanceKey explicitly skips this
 * default.
 */
@Entity(tableName = "events")
data class EventEntity(
    val id: Int,
    val title: String,
    val description: String? = null,
    val startTime: String,
    val endTime: String? = null,
    val allDay: Boolean = false,
    val dayPart: String? = null,
    val calendarId: Int? = null,
    val location: String? = null,
    val color: String? = null,
    val customColor: String? = null,
    val memberColor: String? = null,
    val eventType: String? = null,
    val visibility: String? = null,
    val reminderMinutes: Int? = null,
    val recurrenceRule: String? = null,
    val isRecurring: Boolean = false,
    val isBusy: Boolean = true,
    val timezone: String? = "Europe/Moscow",
    val timeType: String = "timed",
    val createdAt: String? = null,
    val updatedAt: String? = null,
    // Ключ экземпляра события.
    // Одиночные события: "<id>", повторяющиеся: "<id>@<startTime>".
    @PrimaryKey val instanceKey: String = instanceKeyFor(id, isRecurring, startTime),
) {
    /** Событие замаскировано, если его `visibility` равно "busy" без учёта регистра. */
    val isMasked: Boolean
        get() = visibility.equals(MASKED_VISIBILITY, ignoreCase = true)

    /**
     * The key builder is kept here so that a key can be computed from plain values without
     * building an entity.
     */
    companion object {
        // isMasked is false when visibility is null, because a null receiver never equals this
        // non-null constant.
        const val MASKED_VISIBILITY = "busy"

        // Строит ключ экземпляра по id, признаку повторения и времени начала.
        fun instanceKeyFor(id: Int, isRecurring: Boolean, startTime: String): String =
            if (isRecurring) "$id@$startTime" else "$id"
    }
}
