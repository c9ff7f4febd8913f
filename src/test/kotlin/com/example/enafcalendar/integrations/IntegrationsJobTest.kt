/*
 * End-to-end tests of the import and integration screens against the test server. They use shared
 * helpers such as logIn, personalCalendarId, api and latestDialog. Each test drives an activity
 * built by Robolectric, waits on its views, toasts or ViewModel state, and then checks the server
 * directly through the API. The import test answers the file picker itself with a registered
 * content URI. The feed test moves between the main screen's destinations through its
 * NavController.
 */
package com.example.enafcalendar.integrations

import com.example.enafcalendar.waitFor
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.ui.imports.ImportActivity
import com.example.enafcalendar.ui.integrations.GametaskActivity
import com.example.enafcalendar.ui.integrations.YandexActivity
import com.example.enafcalendar.ui.integrations.YandexViewModel
import com.example.enafcalendar.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IntegrationsJobTest {
    /**
     * Titles of a calendar's events as the server holds them, as a set, so order does not matter.
     */
    private fun eventTitles(calendarId: Int) =
        api { getEvents(calendarId = calendarId.toString()) }.body()!!.events.map { it.title }.toSet()

    @Test
    fun icsFileIsPreviewedThenImported() {
        logIn("importer")
        val cal = personalCalendarId()
        // Two events: one timed, one all-day given only as a date. The lines are joined with CRLF,
        // the iCalendar line ending.
        val ics = listOf("BEGIN:VCALENDAR", "VERSION:2.0",
            "BEGIN:VEVENT", "UID:imp-1@test", "DTSTART:20270110T090000Z", "DTEND:20270110T100000Z", "SUMMARY:Стоматолог", "END:VEVENT",
            "BEGIN:VEVENT", "UID:imp-2@test", "DTSTART;VALUE=DATE:20270112", "SUMMARY:День рождения бабушки", "END:VEVENT",
            "END:VCALENDAR").joinToString("\r\n")
        val act = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        waitFor { "Личный" in act.findViewById<TextView>(R.id.targetCalendarText).text }
        val uri = Uri.parse("content://com.example.tests/plan.ics")
        // Registers the text under the URI so that the activity's content resolver can open it.
        shadowOf(act.contentResolver).registerInputStream(uri, ics.byteInputStream())
        act.findViewById<View>(R.id.pickFileButton).performClick()
        // The pick button starts a picker for a result. The test answers it with RESULT_OK and the
        // registered URI.
        val picker = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))

        // latestDialog may throw before any dialog exists, so a throw counts as not shown yet.
        waitFor { runCatching { latestDialog().isShowing }.getOrDefault(false) }
        val preview = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(preview, "Будет добавлено: 2" in preview)
        assertEquals(emptySet<String>(), eventTitles(cal)) // a dry run saves nothing
        latestDialog().clickPositive()
        // The toast is expected to report 2 imported and 0.
        waitFor { ShadowToast.getTextOfLatestToast() == act.getString(R.string.import_msg_imported, 2, 0) }
        assertEquals(setOf("Стоматолог", "День рождения бабушки"), eventTitles(cal))
    }

    @Test
    fun yandexConnectsSyncsAndDisconnects() {
        logIn("yandexer")
        val cal = personalCalendarId()
        val act = Robolectric.buildActivity(YandexActivity::class.java).setup().get()
        val vm = ViewModelProvider(act)[YandexViewModel::class.java]
        // nanoTime makes the remote login unique on each run.
        act.findViewById<EditText>(R.id.yandexLogin).setText("ya${System.nanoTime()}@yandex.ru")
        act.findViewById<EditText>(R.id.yandexPassword).setText("app-password")
        act.findViewById<View>(R.id.connectButton).performClick()
        // Waits until the status card is visible and the remote calendars have loaded, so first()
        // below has items to search.
        waitFor { act.findViewById<View>(R.id.statusCard).visibility == View.VISIBLE && vm.remoteCalendars.value!!.isNotEmpty() }
        // The remote-calendar picker's choice, with the personal calendar as the source.
        vm.setTarget(vm.remoteCalendars.value!!.first { it.name == "Мои события" }, cal)
        // Waits until the saved status reflects the chosen target calendar.
        waitFor { vm.status.value?.targetCalendarId == cal }

        act.findViewById<View>(R.id.pushButton).performClick()
        // The expected toast is the push message followed by the pull message: 0 sent, 2 received,
        // since the personal calendar starts empty.
        val synced = act.getString(R.string.yandex_msg_synced_push, 0) + act.getString(R.string.yandex_msg_synced_pull, 2)
        waitFor { ShadowToast.getTextOfLatestToast() == synced }
        assertEquals(setOf("Встреча с командой", "Тренировка"), eventTitles(cal))

        act.findViewById<View>(R.id.disconnectButton).performClick()
        // Confirms the disconnect dialog.
        latestDialog().clickPositive()
        waitFor { act.findViewById<View>(R.id.connectCard).visibility == View.VISIBLE }
        // The server must also report the account as no longer connected.
        assertFalse(api { getYandexStatus() }.body()!!.yandex!!.connected)
    }

    @Test
    fun gametaskBindsAndShowsItsAgendaInTheFeed() {
        logIn("gamer")
        val gt = Robolectric.buildActivity(GametaskActivity::class.java).setup().get()
        gt.findViewById<EditText>(R.id.tokenInput).setText("gt-demo-token")
        gt.findViewById<View>(R.id.bindButton).performClick()
        waitFor { gt.findViewById<View>(R.id.statusCard).visibility == View.VISIBLE }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Navigates through the host's NavController to the activities destination instead of
        // tapping a tab.
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        host.navController.navigate(R.id.navigation_activities)
        waitFor { main.findViewById<RecyclerView>(R.id.feedList) != null }
        val feed = main.findViewById<RecyclerView>(R.id.feedList)
        waitFor {
            // Scrolls to the last item on every poll, so the later rows are laid out and their
            // texts can be read.
            feed.scrollToPosition((feed.adapter?.itemCount ?: 1) - 1)
            "Сдать отчёт" in texts(feed)
        }
        val shown = texts(feed)
        // The feed must show both tasks and must not show the completed quest.
        assertTrue(shown, "Оплатить интернет" in shown && "Выпить воду" in shown)
        assertFalse(shown, "Старый выполненный квест" in shown)
    }
}
