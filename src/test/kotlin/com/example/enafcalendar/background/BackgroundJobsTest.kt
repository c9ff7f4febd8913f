/*
 * Exercises the app's background paths against the stub server: the periodic sync worker, local
 * reminders and push messages, export to the system calendar with removal on logout, the update
 * bar and the today widget. Users come from loginNewUser and events from createServerEvent, both
 * outside the app, so the app sees them only through its own sync. Work runs directly through
 * runNow instead of on WorkManager's schedule. waitFor advances the looper clock for screens that
 * render through delayed posts.
 */
package com.example.enafcalendar.background

import com.example.enafcalendar.app
import com.example.enafcalendar.repo
import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.notifications.EnafFirebaseMessagingService
import com.example.enafcalendar.notifications.ReminderScheduler
import com.example.enafcalendar.notifications.SyncWorker
import com.example.enafcalendar.ui.auth.AuthActivity
import com.example.enafcalendar.ui.calendars.CalendarsViewModel
import com.example.enafcalendar.ui.events.DayEventsActivity
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.ui.widget.TodayWidgetProvider
import com.example.enafcalendar.ui.widget.WidgetListService
import com.example.enafcalendar.idleUntil
import com.example.enafcalendar.waitFor
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.UpdateChecker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.calendarprovider.CalendarProviderStub

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {
    /**
     * Events are placed on today's date so that day-bound views, such as the widget list, include
     * them.
     */
    private val today = LocalDate.now()

    @Test
    fun scheduledSyncFillsRoomAndRecordsTheTime() {
        val token = loginNewUser()
        createServerEvent(token, "Планёрка", "${today}T06:00:00", "${today}T07:00:00")
        // App.onCreate scheduled it, auto-sync being on by default.
        val sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncWorker.WORK_NAME).get().single()
        // periodicityInfo is set only for periodic work. The WorkInfo's text becomes the failure
        // message.
        assertNotNull(sync.toString(), sync.periodicityInfo)
        // Taken before the run, so lastSyncTime can only pass if this run wrote it.
        val before = System.currentTimeMillis()

        assertEquals(ListenableWorker.Result.success(), runNow(sync))
        assertTrue(runBlocking { repo.getAllEvents().first() }.any { it.title == "Планёрка" })
        assertTrue(PreferencesManager(app).lastSyncTime >= before)
    }

    @Test
    fun reminderAndPushEachShowOneNotificationAndTheirDuplicatesNone() {
        val manager = app.getSystemService(NotificationManager::class.java)
        val shown = shadowOf(manager)
        // Two hours ahead with a 15-minute lead puts the reminder 1 h 45 min in the future. Nanos
        // are dropped so the ISO text has whole seconds.
        val start = LocalDateTime.now().plusHours(2).withNano(0)
        fun remind(): WorkInfo {
            ReminderScheduler.scheduleOfflineReminder(app, 501, "Стоматолог", start.format(DateTimeFmt.ISO_LOCAL), 15)
            // Each call must leave exactly one enqueued job under the local tag, or single()
            // fails.
            return WorkManager.getInstance(app).getWorkInfosByTag(ReminderScheduler.TAG_LOCAL).get()
                .single { it.state == WorkInfo.State.ENQUEUED }
        }
        runNow(remind())
        assertEquals(1, shown.allNotifications.size)
        // Tapping it opens the event's day.
        val tap = shadowOf(shown.allNotifications.single().contentIntent).savedIntent
        val day = Robolectric.buildActivity(DayEventsActivity::class.java, tap).setup().get()
        // Month names come from the genitive array, which is indexed from zero, so month 3 reads
        // entry 2.
        val month = app.resources.getStringArray(R.array.month_names_genitive)[start.monthValue - 1]
        assertEquals("${start.dayOfMonth} $month ${start.year}", day.supportActionBar!!.title)
        manager.cancelAll()
        // A second reminder for the same event and time shows nothing once the first has been
        // shown.
        runNow(remind())
        assertEquals(0, shown.allNotifications.size)

        val push = Robolectric.buildService(EnafFirebaseMessagingService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply {
            putString("title", "Напоминание"); putString("body", "Йога через час")
            putString("event_id", "502"); putString("notification_id", "9001")
            putString("scheduled_time", "2030-01-01T09:00:00Z")
        })
        push.onMessageReceived(message)
        assertEquals("Йога через час", shown.allNotifications.single().extras.getString("android.text"))
        manager.cancelAll()
        // Delivering the same message again, with the same notification id, must show nothing.
        push.onMessageReceived(message)
        assertEquals(0, shown.allNotifications.size)
    }

    /** Logging out also ends the session before the app restarts. */
    @Test
    fun systemCalendarSwitchExportsEventsAndLogoutRemovesThemAndTheSession() {
        val token = loginNewUser()
        createServerEvent(token, "Экспорт", "${today}T06:00:00", "${today}T07:00:00")
        // Calendar permissions and the provider stub let the app write to CalendarContract inside
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        CalendarProviderStub.register()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val calendars = ViewModelProvider(main)[CalendarsViewModel::class.java].calendars
        // Waits until the device calendars have loaded and the server event has reached Room, so
        // the switch has something to export.
        waitFor { calendars.value.isNotEmpty() && runBlocking { repo.getAllEvents().first() }.any { it.title == "Экспорт" } }

        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
        waitFor { main.findViewById<View>(R.id.systemCalendarSwitch) != null }
        main.findViewById<View>(R.id.systemCalendarSwitch).performClick()
        // Export is complete when the provider holds exactly the one event.
        waitFor { providerTitles() == listOf("Экспорт") }

        main.findViewById<View>(R.id.logoutButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Checked from the click on, without running the looper first: the restart must find the session gone.
        var loggedInAtRestart: Boolean? = null
        idleUntil {
            // nextStartedActivity drains starts one by one, so each start is seen once across the
            // polls.
            if (generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == AuthActivity::class.java.name })
                loggedInAtRestart = PreferencesManager(app).isLoggedIn
            loggedInAtRestart != null
        }
        assertEquals(false, loggedInAtRestart)
        val prefs = PreferencesManager(app)
        assertNull(prefs.accessToken)
        // Logging out also removes the exported event from the system calendar.
        assertEquals(emptyList<String>(), providerTitles())
    }

    /**
     * Reads every title in the provider's events table, and use closes the cursor afterwards.
     */
    private fun providerTitles(): List<String> =
        app.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events.TITLE), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun newerVersionOnTheServerShowsTheUpdateBar() {
        loginNewUser()
        // Clears pending update state so the bar reflects what this start finds.
        UpdateChecker.clearPending(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.findViewById<View>(R.id.updateBar).visibility == View.VISIBLE }
        // The version in the text is the one the stub server reports as newest.
        assertEquals(main.getString(R.string.update_bar_text, "0.3.22"), main.findViewById<TextView>(R.id.updateBarText).text.toString())
    }

    @Test
    fun todayWidgetRefreshesAfterASyncAndListsTheDaysEvents() {
        val token = loginNewUser()
        createServerEvent(token, "Йога", "${today}T06:00:00", "${today}T07:00:00")
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(TodayWidgetProvider::class.java, R.layout.widget_today)
        val title = widgets.getViewFor(id).findViewById<TextView>(R.id.widget_title)
        // Blanking the title shows whether the sync, and not widget creation, set it again.
        title.text = ""

        runBlocking { repo.syncEvents(DateTimeFmt.dayStartUtc(today), DateTimeFmt.dayEndUtc(today)) }
        assertEquals(app.getString(R.string.widget_today_title), title.text.toString())
        // week = false asks for the day list, built the way the widget's list service builds it.
        val list = WidgetListService.listIntent(app, id, week = false)
        val rows = Robolectric.buildService(WidgetListService::class.java, list).create().get().onGetViewFactory(list)
        rows.onDataSetChanged()
        assertEquals(1, rows.count)
        // The row is RemoteViews, and applying it to a parent inflates real views that can be
        // read.
        val row = rows.getViewAt(0).apply(app, FrameLayout(app))
        assertEquals("Йога", row.findViewById<TextView>(R.id.widget_event_title).text.toString())
    }
}
