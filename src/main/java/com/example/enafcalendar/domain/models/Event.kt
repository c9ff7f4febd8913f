/*
 * Holds one calendar event; only id, title and startTime must be given, since every other field
 * defaults to null, or to false for allDay, so partial events can be built.
 */
package com.example.enafcalendar.domain.models

data class Event(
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
    val eventType: String? = null,
    val visibility: String? = null,
    val reminderMinutes: Int? = null
)
