package com.example.enafcalendar.events

import com.example.enafcalendar.app
import com.example.enafcalendar.repo
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.TestServer
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.models.RecurrenceRule
import com.example.enafcalendar.data.remote.models.RegisterRequest
import com.example.enafcalendar.waitFor
import com.example.enafcalendar.ui.auth.AuthActivity
import com.example.enafcalendar.ui.calendars.CalendarsViewModel
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.DateTimeFmt
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// Drives the app as a user does, for the tests in events/ and groups/.



/** Registers a new account on the stub server; returns its username. */
fun newAccount(prefix: String): String {
    TestServer.server
    val name = "$prefix${System.nanoTime()}"
    check(runBlocking { ApiClient.noAuthApiService.registerRaw(RegisterRequest(name, "secret123")) }.isSuccessful)
    return name
}

/** Signs in through the login screen, as a user switching accounts does (the screen drops the last user's data). */
fun logIn(username: String) {
    val prefs = PreferencesManager(app)
    prefs.isLoggedIn = false
    Robolectric.buildActivity(AuthActivity::class.java, Intent(app, AuthActivity::class.java)
        .putExtra("username", username).putExtra("password", "secret123")).setup().get()
        .findViewById<View>(R.id.btnPasswordLogin).performClick()
    waitFor { prefs.isLoggedIn }
}

/** Opens the main screen (on [dest] if given) and waits until [calendars] calendars are synced. */
fun openMain(calendars: Int, dest: Int = 0): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_NAV_DEST, dest)).setup().get()
    val model = ViewModelProvider(main)[CalendarsViewModel::class.java]
    waitFor { model.calendars.value.size >= calendars }
    return main
}

/** An event of the signed-in user in the personal calendar, created as the app creates it. */
fun createEvent(title: String, start: LocalDateTime, recurrence: RecurrenceRule? = null): EventEntity = runBlocking {
    val fmt = DateTimeFmt.ISO_LOCAL
    repo.createEvent(EventEntity(0, title, startTime = start.format(fmt), endTime = start.plusHours(1).format(fmt)),
        recurrence = recurrence)
}.getOrThrow()

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

fun View.texts(): List<String> = all().filterIsInstance<TextView>().map { it.text.toString() }

/** The list's rows after a layout pass. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map(::getChildAt)
}

/** Presses the positive button of the dialog on top. */
fun confirmDialog() {
    when (val d = ShadowDialog.getLatestDialog()) {
        is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        is android.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
    ShadowLooper.idleMainLooper()
}

/** The activity started last (the app's activities share one record of them). */
fun lastStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
