package com.example.enafcalendar.data.remote.models

/**
 * Константы напоминаний.
 */
object ReminderConstants {
    /** Допустимые единицы времени напоминания. */
    val UNITS = listOf("minutes", "hours", "days", "weeks")
    /**
     * ReminderOption uses these as its defaults, giving 15 minutes. DEFAULT_UNIT should stay one
     * of UNITS.
     */
    const val DEFAULT_VALUE = 15
    const val DEFAULT_UNIT = "minutes"

    /** Каналы напоминаний. */
    val CHANNELS = listOf("telegram", "push", "email", "sms")

    /** Live-каналы. */
    val LIVE_CHANNELS = setOf("telegram", "push")
}
