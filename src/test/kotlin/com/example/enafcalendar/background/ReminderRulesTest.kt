/*
 * Plain checks of the reminder helpers, without the server or the UI. ServerReminderPlan decides
 * which upcoming notifications are scheduled on the device and when they fire.
 * ReminderTextFormatter builds the reminder line from a title and start time. It uses fixed
 * labels, a UTC phone zone and a fixed "now".
 */
package com.example.enafcalendar.background

import com.example.enafcalendar.data.remote.models.UpcomingNotification
import com.example.enafcalendar.notifications.ReminderTextFormatter
import com.example.enafcalendar.notifications.ServerReminderPlan
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReminderRulesTest {

    @Test
    fun planKeepsOnlyPushItemsWithAnIdAndATime() {
        val t = "2030-01-01T09:00:00Z"
        // Expected result: only ids 1 and 2 survive. Channel "PUSH" is accepted like "push". Ids 0
        // and null are dropped, the "telegram" channel is dropped, and a blank time is dropped.
        // The survivors keep their input order.
        val items = listOf(
            UpcomingNotification(1, 5, "push", t), UpcomingNotification(2, 5, "PUSH", t),
            UpcomingNotification(0, 5, "push", t), UpcomingNotification(null, 5, "push", t),
            UpcomingNotification(3, 5, "telegram", t), UpcomingNotification(4, 5, "push", " "),
        )
        assertEquals(listOf(1, 2), ServerReminderPlan.selectLocalItems(items).map { it.notificationId })
        val at = Instant.parse(t).toEpochMilli()
        // Without push registration a reminder fires at the server's time. With it, the expected
        // time is 5 × 60,000 = 300,000 ms later.
        assertEquals(at, ServerReminderPlan.computeFireAt(t, pushRegistered = false))
        assertEquals(at + 5 * 60_000, ServerReminderPlan.computeFireAt(t, pushRegistered = true))
    }

    @Test
    fun reminderTextSaysTodayTomorrowOrTheDateInTheRightZone() {
        // The labels are, in order: today, tomorrow, day-and-time pattern, all-day pattern,
        // title-and-when pattern, and the fallback for a blank title.
        val labels = ReminderTextFormatter.Labels("Сегодня", "Завтра", "%1\$s в %2\$s", "%1\$s, весь день", "%1\$s · %2\$s", "Без названия")
        val phone = ZoneId.of("UTC")
        // Now is 20:00 UTC on 10 March. So 20:30 the same evening counts as today, midnight counts
        // as tomorrow, and the 13th is shown as a date.
        val now = Instant.parse("2030-03-10T20:00:00Z")
        fun text(start: String, allDay: Boolean = false, tz: String? = null) =
            ReminderTextFormatter.format("Йога", start, allDay, tz, labels, phone, now)
        assertEquals("Йога · Сегодня в 20:30", text("2030-03-10T20:30:00Z"))
        assertEquals("Йога · Завтра в 00:00", text("2030-03-11T00:00:00Z"))
        assertEquals("Йога · 13 марта в 09:00", text("2030-03-13T09:00:00Z"))
        // An all-day event's day is taken in its own zone: 22:00 UTC on the 10th is already the 11th in Moscow.
        assertEquals("Йога · Завтра, весь день", text("2030-03-10T22:00:00Z", allDay = true, tz = "Europe/Moscow"))
        // With a blank title and an unparsable start, only the fallback label is expected, with no
        // time part.
        assertEquals("Без названия", ReminderTextFormatter.format(" ", "later", false, null, labels, phone, now))
    }
}
