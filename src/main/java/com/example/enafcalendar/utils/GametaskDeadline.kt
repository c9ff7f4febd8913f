/*
 * Turns a quest's deadline into a day count and a localized label, preferring the quest's own
 * daysLeft and otherwise computing days from its deadline string. label and isOverdue both use
 * that order, so a quest with neither value gets no label and is overdue only through its overdue
 * flag.
 */
package com.example.enafcalendar.utils

import android.content.Context
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.GametaskQuest
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object GametaskDeadline {

    private const val FAR_AWAY_DAYS = 10

    fun label(context: Context, quest: GametaskQuest): String? {
        // Example: -2 gives the overdue text with 2, 0 gives due today, 11 gives the far-away
        // text, and 3 picks the plural form for 3.
        val days = quest.daysLeft ?: daysFromDeadline(quest.deadline) ?: return null
        return when {
            days < 0 -> context.getString(R.string.gametask_overdue_days, -days)
            days == 0 -> context.getString(R.string.gametask_due_today)
            days > FAR_AWAY_DAYS -> context.getString(R.string.gametask_due_far)
            else -> context.resources.getQuantityString(
                R.plurals.gametask_days_left,
                days,
                days,
            )
        }
    }

    fun daysFromDeadline(deadline: String?, today: LocalDate = LocalDate.now()): Int? {
        val instant = DateTimeFmt.parseUtcToLocal(deadline) ?: return null
        val due = instant.toLocalDate()
        val start = today.atStartOfDay(ZoneId.systemDefault())
        val end = due.atStartOfDay(ZoneId.systemDefault())
        // Both ends are start of day in the system zone, so today the 1st and due the 4th gives 3.
        return ChronoUnit.DAYS.between(start, end).toInt()
    }

    fun isOverdue(quest: GametaskQuest): Boolean {
        val days = quest.daysLeft ?: daysFromDeadline(quest.deadline)
        return quest.overdue || (days != null && days < 0)
    }

    fun deadlineDate(quest: GametaskQuest): LocalDate? =
        DateTimeFmt.parseUtcToLocal(quest.deadline)?.toLocalDate()
}
