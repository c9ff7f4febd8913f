/*
 * End-to-end tests of the event screens against the stub server, built on the AppDriver helpers.
 * Each test creates fresh accounts and signs in through the login screen. It builds activities
 * with Robolectric, acts on their views, and polls with waitFor because the work runs
 * asynchronously. Results are checked both on screen and in the repository's Room rows. Started
 * activities are not launched by Robolectric: each test reads the intent with lastStarted and
 * builds the next screen from it.
 */
package com.example.enafcalendar.events

import com.example.enafcalendar.app
import com.example.enafcalendar.repo
import com.example.enafcalendar.waitFor
import android.app.TimePickerDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.CreateGroupRequest
import com.example.enafcalendar.data.remote.models.JoinGroupRequest
import com.example.enafcalendar.data.remote.models.RecurrenceRule
import com.example.enafcalendar.ui.events.DayEventsActivity
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.ui.search.SearchActivity
import com.example.enafcalendar.utils.DateTimeFmt
import java.time.LocalDate
import java.time.LocalTime
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EventJobsTest {
    /**
     * The 15th exists in every month and always falls after today, so events made here count as
     * upcoming.
     */
    private val nextMonth = LocalDate.now().plusMonths(1).withDayOfMonth(15)

    /**
     * Builds the event editor and runs it to the resumed state, with the intent's extras set by
     * the caller.
     */
    private fun editor(extras: Intent.() -> Unit): EventDetailActivity = Robolectric.buildActivity(
        EventDetailActivity::class.java, Intent(app, EventDetailActivity::class.java).apply(extras)).setup().get()

    /** The editor as the day screen's "add" opens it, for [day]. */
    private fun newEvent(day: LocalDate) = editor {
        // The month extra is zero-based: March is sent as 2.
        putExtra("PRESET_DAY", day.dayOfMonth).putExtra("PRESET_MONTH", day.monthValue - 1).putExtra("PRESET_YEAR", day.year)
    }

    /** Types the title, picks the start hour and an end an hour later, and presses save. */
    private fun EventDetailActivity.save(title: String, hour: Int) {
        // The calendar spinner is filled asynchronously. Waiting until it has an entry means a
        // calendar is selected before the form is saved.
        waitFor { (findViewById<Spinner>(R.id.calendarSpinner).adapter?.count ?: 0) > 0 }
        findViewById<EditText>(R.id.titleEditText).setText(title)
        // Each time button opens a TimePickerDialog. Its time is set and it is confirmed. For
        // example, hour 12 gives 12:00–13:00.
        for ((button, h) in listOf(R.id.startTimeButton to hour, R.id.endTimeButton to hour + 1)) {
            findViewById<View>(button).performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).updateTime(h, 0)
            confirmDialog()
        }
        // Saving goes through the options menu item, not a button.
        shadowOf(this).clickMenuItem(R.id.action_save)
    }

    /** Selects [day] in the month grid and returns the titles in its preview. */
    private fun MainActivity.previewOf(day: LocalDate): List<String> {
        // Picks the first grid cell whose texts include the day number exactly, e.g. "15", and
        // taps it.
        findViewById<RecyclerView>(R.id.calendarGridRecyclerView).rows().first { "${day.dayOfMonth}" in it.texts() }.performClick()
        // Lets the click's posted work run so that the preview list is rebuilt before it is read.
        ShadowLooper.idleMainLooper()
        return findViewById<RecyclerView>(R.id.dayPreviewList).rows().map { it.findViewById<TextView>(R.id.eventTitle).text.toString() }
    }

    @Test
    fun groupEventCreatedByOneIsSeenByTheOther() {
        val owner = newAccount("owner")
        val member = newAccount("member")
        logIn(owner)
        // The group is created with the owner signed in, because the API client acts for the
        // current user. The body's invite code is used next.
        val group = runBlocking { app.apiService.createGroup(CreateGroupRequest("Дача", null, "family")) }.body()!!
        logIn(member)
        assertTrue(runBlocking { app.apiService.joinGroup(JoinGroupRequest(group.inviteCode)) }.isSuccessful)
        logIn(owner)
        // Two calendars means the personal calendar plus the group's calendar; both must be loaded
        // before the editor can offer them.
        openMain(calendars = 2)
        val day = LocalDate.now().withDayOfMonth(15)
        val screen = newEvent(day)
        // The default start and end are read from the text shown on the time buttons.
        val (start, end) = listOf(R.id.startTimeButton, R.id.endTimeButton).map { LocalTime.parse(screen.findViewById<TextView>(it).text) }
        assertEquals(start.plusHours(1), end) // a new event lasts one hour
        val calendars = screen.findViewById<Spinner>(R.id.calendarSpinner)
        waitFor { calendars.adapter?.count == 2 }
        calendars.setSelection(1) // the circle's calendar, after the personal one
        // The overline naming the group confirms that the spinner change reached the form.
        waitFor { "Дача" in screen.findViewById<TextView>(R.id.overlineText).text }
        screen.save("Шашлыки", 12)
        // The editor finishes only after a successful save.
        waitFor { screen.isFinishing }

        logIn(member)
        val main = openMain(calendars = 2)
        // The member's own sync must bring the owner's event into the month preview for that day.
        waitFor { main.previewOf(day) == listOf("Шашлыки") }
        // The member may not change the owner's event: the server's refusal is reported, and the
        // copy here stays as it was.
        val seen = runBlocking { repo.getAllEvents().first() }.single { it.title == "Шашлыки" }
        // updateEvent returns a Result; the server's refusal must surface as a failure.
        assertTrue(runBlocking { repo.updateEvent(seen.copy(title = "Плов")) }.isFailure)
        assertEquals("Шашлыки", runBlocking { repo.getAllEvents().first() }.single { it.id == seen.id }.title)
    }

    /** In Moscow, the account's zone, so that the conflict times are read as wall-clock times. */
    @Test
    fun clashIsRefusedThenSavedAnywayAndListedAsConflict() {
        // The default zone is changed for this test only and restored in finally, so later tests
        // still run in the original zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        try { clashInMoscow() } finally { TimeZone.setDefault(zone) }
    }

    private fun clashInMoscow() {
        logIn(newAccount("busy"))
        openMain(calendars = 1)
        // createEvent makes a one-hour event, so this occupies 10:00–11:00 on the 15th.
        createEvent("Стоматолог", nextMonth.atTime(10, 0))
        val screen = newEvent(nextMonth)
        // The new event covers the same 10:00–11:00. Saving brings up the conflict dialog, and the
        // editor stays open.
        screen.save("Планёрка", 10)
        waitFor { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        assertTrue(!screen.isFinishing)
        confirmDialog() // "create anyway"
        waitFor { screen.isFinishing }

        val id = runBlocking { repo.getAllEvents().first() }.single { it.title == "Планёрка" }.id
        val reopened = editor { putExtra("event_id", id) }
        waitFor { reopened.findViewById<View>(R.id.conflictBanner).visibility == View.VISIBLE }
        // The one-conflict banner is expected to be formatted with the clashing title and 60.
        assertEquals(app.getString(R.string.conflict_banner_one, "Стоматолог", 60),
            reopened.findViewById<TextView>(R.id.conflictBannerText).text.toString())
        reopened.findViewById<View>(R.id.conflictBannerShowButton).performClick()
        // The show button starts MainActivity. The test builds it from the captured intent.
        val conflicts = Robolectric.buildActivity(MainActivity::class.java, lastStarted(reopened)).setup().get()
        waitFor {
            // The conflicts list may not exist yet while the main screen is loading, so a missing
            // list counts as no rows.
            val rows = conflicts.findViewById<RecyclerView>(R.id.conflictsRecyclerView)?.rows().orEmpty()
            rows.size == 1 && rows[0].texts().containsAll(listOf("Стоматолог", "Планёрка"))
        }
        // The single conflict row lists both events, and each is shown with the same 10:00 – 11:00
        // span.
        assertEquals(2, conflicts.findViewById<RecyclerView>(R.id.conflictsRecyclerView).rows()[0].texts().count { it.endsWith(", 10:00 – 11:00") })
    }

    @Test
    fun commentIsAddedToAnEvent() {
        logIn(newAccount("talk"))
        val event = createEvent("Ужин", nextMonth.atTime(19, 0))
        val screen = editor { putExtra("event_id", event.id) }
        // The comments section appears only after the stored event has loaded.
        waitFor { screen.findViewById<View>(R.id.commentsSection).visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.commentInput).setText("Беру вино")
        screen.findViewById<View>(R.id.commentSendButton).performClick()
        waitFor { "Беру вино" in screen.findViewById<TextView>(R.id.commentsListText).text }
    }

    @Test
    fun searchFindsAnEventByTextAndOpensIt() {
        logIn(newAccount("find"))
        // A past event and an upcoming one both contain "Йога". A lowercase query is expected to
        // find both.
        createEvent("Йога прошлая", LocalDate.now().minusMonths(1).withDayOfMonth(15).atTime(9, 0))
        val upcoming = createEvent("Йога в парке", nextMonth.atTime(9, 0))
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.searchResults)
        search.findViewById<EditText>(R.id.searchInput).setText("йога")
        waitFor { results.rows().size == 2 }
        // The upcoming filter drops last month's event and leaves one row.
        search.findViewById<View>(R.id.chipUpcoming).performClick()
        waitFor { results.rows().size == 1 }
        results.rows().single().performClick()
        val opened = lastStarted(search)
        assertEquals(EventDetailActivity::class.java.name, opened.component!!.className)
        // The search result opens the editor with the event's id in the "event_id" extra; 0 is the
        // default when the extra is absent.
        assertEquals(upcoming.id, opened.getIntExtra("event_id", 0))
    }

    @Test
    fun monthGridPreviewsADayAndOpensIt() {
        logIn(newAccount("grid"))
        createEvent("Концерт", nextMonth.atTime(20, 0))
        val main = openMain(calendars = 1)
        // The grid opens on the current month, so one press reaches nextMonth.
        main.findViewById<View>(R.id.nextMonthButton).performClick()
        waitFor { main.previewOf(nextMonth) == listOf("Концерт") }
        main.findViewById<View>(R.id.openDayButton).performClick()
        val day = lastStarted(main)
        assertEquals(DayEventsActivity::class.java.name, day.component!!.className)
        // The day screen gets day, zero-based month and year; -1 would mean an extra is missing.
        assertEquals(listOf(15, nextMonth.monthValue - 1, nextMonth.year),
            listOf("day", "month", "year").map { day.getIntExtra(it, -1) })
    }

    /** createEvent stores a recurring event as its first occurrence, so the next sync adds no twin row. */
    @Test
    fun createdRecurringEventIsNotDoubledBySync() {
        logIn(newAccount("daily"))
        val first = nextMonth.atTime(8, 0)
        val event = createEvent("Зарядка", first, RecurrenceRule(RecurrenceRule.TYPE_DAILY))
        // Syncs five days, nextMonth through nextMonth + 4, of an open-ended daily rule.
        runBlocking { repo.syncEvents(DateTimeFmt.dayStartUtc(nextMonth), DateTimeFmt.dayEndUtc(nextMonth.plusDays(4))) }
        val rows = runBlocking { repo.getAllEvents().first() }
        assertEquals(setOf(event.id), rows.map { it.id }.toSet())
        // Expected rows: 08:00 on each of the five days, all with the created event's id and no
        // extra copy of the first occurrence.
        assertEquals((0L..4).map { first.plusDays(it).format(DateTimeFmt.ISO_LOCAL) }, rows.map { it.startTime })
    }
}
