package com.example.enafcalendar.data.repository

import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.remote.models.EventResponse

fun EventResponse.toEntity(): EventEntity {
    // Время с сервера переводится в локальное для таймзоны события;
    // если перевести не удалось, startTime остаётся как есть.
    val tz = timezone ?: "Europe/Moscow"
    // utcToLocal receives the raw timezone, not tz, so a null zone reaches it as null while the
    // entity still stores the default zone.
    val startLocalNaive = EventRepository.utcToLocal(startTime, timezone) ?: startTime
    // End has no fallback: a failed conversion stores endTime as null.
    val endLocalNaive = EventRepository.utcToLocal(endTime, timezone)
    // A blank customColor is stored as null.
    return EventEntity(
        id = this.id,
        title = this.title,
        description = this.description,
        startTime = startLocalNaive,
        endTime = endLocalNaive,
        allDay = this.allDay,
        dayPart = this.dayPart,
        calendarId = this.calendarId,
        location = this.location,
        calendarColor = this.calendarColor,
        customColor = this.customColor?.takeIf { it.isNotBlank() },
        participantColor = this.participantColor,
        eventType = this.eventType,
        visibility = this.visibility,
        reminderMinutes = this.reminderMinutes,
        recurrenceRule = this.recurrenceRule,
        isRecurring = this.isRecurring,
        isBusy = this.isBusy,
        timezone = tz,
        timeType = this.timeType,
        createdAt = this.createdAt,
        updatedAt = this.updatedAt
    )
}
