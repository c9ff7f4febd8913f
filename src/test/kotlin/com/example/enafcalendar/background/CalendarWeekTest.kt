/*
 * Checks, through Robolectric and the test server, that the week view shows events from both
 * months of a week that crosses a month boundary. The test registers a user and creates one event
 * on that week's Monday and one on its Sunday. It syncs the week and opens the main screen's
 * second tab. It then presses "next week" until it reaches that week and waits for both titles to
 * appear.
 */
package com.example.enafcalendar.background

import com.example.enafcalendar.repo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.enafcalendar.R
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.waitFor
import com.google.android.material.tabs.TabLayout
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarWeekTest {

    /** Both months of a week that spans two are loaded, not only the later one. */
    @Test
    fun weekSpanningTwoMonthsShowsTheEventsOfBoth() {
        val token = loginNewUser()
        val thisMonday = LocalDate.now().with(DayOfWeek.MONDAY)
        // Steps forward a week at a time from this week's Monday and takes the first Monday whose
        // Sunday is in another month. For example, Monday the 28th of a 30-day month has Sunday on
        // the 4th. The loop always ends within a few weeks.
        val monday = generateSequence(thisMonday) { it.plusWeeks(1) }.first { it.month != it.plusDays(6).month }
        createServerEvent(token, "Конец месяца", "${monday}T06:00:00", "${monday}T07:00:00")
        createServerEvent(token, "Начало месяца", "${monday.plusDays(6)}T06:00:00", "${monday.plusDays(6)}T07:00:00")
        // Syncs from the start of the Monday to the end of the Sunday, converted to UTC, so both
        // events are in Room before the screen opens.
        runBlocking { repo.syncEvents(DateTimeFmt.dayStartUtc(monday), DateTimeFmt.dayEndUtc(monday.plusDays(6))) }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.viewTabs).getTabAt(1)!!.select()
        // The week page is built asynchronously, so its button may not exist until after the tab
        // is selected.
        waitFor { main.findViewById<View>(R.id.nextWeekButton) != null }
        // Presses once for each whole week between this week and the target week. If the current
        // week already crosses a month boundary, the count is 0 and there are no presses.
        repeat(ChronoUnit.WEEKS.between(thisMonday, monday).toInt()) { main.findViewById<View>(R.id.nextWeekButton).performClick() }
        waitFor { texts(main.findViewById(R.id.weekDaysContainer)).containsAll(listOf("Конец месяца", "Начало месяца")) }
    }

    /**
     * Gathers the text of every TextView under the view, depth first in child order. Any other
     * non-group view adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
