/*
 * These tests check the main screen's two server-backed features under Robolectric: turning a
 * typed sentence into an event draft, and offering and downloading an app update. Each UI test
 * first registers a fresh user through logIn, then builds MainActivity. Because the work is
 * asynchronous, each test drives it through idleUntil until the expected UI state or started
 * intent appears. The sentence tests share typeSentence and then look either for an
 * EventDetailActivity intent carrying a draft or for a toast with no intent. The last test calls
 * UpdateChecker.applyRemote directly, with no activity, to check when an update is mandatory.
 */
package com.example.enafcalendar.integrations

import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.example.enafcalendar.R
import com.example.enafcalendar.idleUntil
import com.example.enafcalendar.data.remote.models.AppVersionInfo
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.AppUpdater
import com.example.enafcalendar.utils.UpdateChecker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class MainScreenJobTest {
    /**
     * Searches depth-first and returns the first EditText found, so the dialog is expected to hold
     * a single text field.
     */
    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    /** Types [text] into MainActivity's create-from-text dialog and confirms it. */
    private fun typeSentence(main: MainActivity, text: String) {
        // Marks the active network as validated, which the app's online check asks for.
        goOnline()
        // Clears activities started during setup, so a later peek sees only what this sentence
        // started; without it, the "opens nothing" assertion could see an earlier intent.
        shadowOf(main).clearNextStartedActivities()
        // A long press on the add button, not a tap, opens the create-from-text dialog that
        // latestDialog picks up next.
        main.findViewById<View>(R.id.add_fab).performLongClick()
        val dialog = latestDialog()
        editText(dialog.window!!.decorView)!!.setText(text)
        dialog.clickPositive()
    }

    @Test
    fun typedSentenceOpensAPrefilledEventDraft() {
        logIn("writer")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        typeSentence(main, "завтра в 18:30 ужин с родителями")
        // peekNextStartedActivity does not consume the intent, so nextStartedActivity below still
        // returns the same draft intent.
        idleUntil { shadowOf(main).peekNextStartedActivity()?.hasExtra("draft_json") == true }
        val editor = Robolectric.buildActivity(EventDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        // The test expects the date and time words to be cut out and the rest capitalised: "ужин с
        // родителями" becomes the title "Ужин с родителями".
        idleUntil { editor.findViewById<EditText>(R.id.titleEditText).text.toString() == "Ужин с родителями" }
        val zone = ZoneId.of(EventRepository.userTimezone)
        // The expected start is tomorrow at 18:30 in the user's timezone, converted to the device
        // zone, since the button shows device time. For example, a Europe/Moscow user on a UTC
        // device expects "15:30".
        val start = LocalDate.now(zone).plusDays(1).atTime(LocalTime.of(18, 30)).atZone(zone).withZoneSameInstant(ZoneId.systemDefault())
        assertEquals(start.format(DateTimeFormatter.ofPattern("HH:mm")), editor.findViewById<TextView>(R.id.startTimeButton).text.toString())
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.aiDraftBanner).visibility)
    }

    @Test
    fun sentenceWithoutAnEventShowsTheServersReasonAndOpensNothing() {
        logIn("mumbler")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        typeSentence(main, "!!!")
        // Waits for the server's reason to reach the user as a toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Не удалось найти событие в тексте" }
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun settingsShowsTheAvailableUpdateAndDownloadsIt() {
        logIn("updater")
        val app = RuntimeEnvironment.getApplication()
        val apk = File(app.cacheDir, "updates/update.apk")
        // The stand-in file is no real APK: the package manager is told what it holds.
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply { packageName = app.packageName })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        host.navController.navigate(R.id.navigation_settings)
        idleUntil { main.findViewById<View>(R.id.appVersionRow) != null }
        main.findViewById<View>(R.id.appVersionRow).performClick()
        // latestDialog throws until an AlertDialog exists, so runCatching turns that into false
        // and the wait keeps polling.
        idleUntil { runCatching { latestDialog().isShowing }.getOrDefault(false) }
        assertTrue("0.3.22" in latestDialog().findViewById<TextView>(android.R.id.message)!!.text)
        idleUntil { main.findViewById<View>(R.id.updateCard).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.update_card_title, "0.3.22"), main.findViewById<TextView>(R.id.updateCardTitle).text.toString())

        // The positive button starts the download. The test then waits for AppUpdater's state and
        // compares the saved file byte for byte with the APK on disk.
        latestDialog().clickPositive()
        idleUntil { AppUpdater.downloadState.value == AppUpdater.DownloadState.Done }
        assertArrayEquals(File("stubs/server/apk/enaf-calendar-0.3.22.apk").readBytes(), apk.readBytes())
        idleUntil { main.findViewById<TextView>(R.id.updateCardStatus).text == main.getString(R.string.update_card_done) }
    }

    @Test
    fun updateIsMandatoryOnlyWhenTheInstalledBuildIsBelowTheMinimum() {
        val app = RuntimeEnvironment.getApplication()
        // A minimum of 322 puts the installed build below it, so the update is mandatory and
        // dismissBanner leaves the banner undismissed.
        val must = UpdateChecker.applyRemote(app, AppVersionInfo(323, "0.3.23", "http://127.0.0.1:8089/apk/a.apk", minVersionCode = 322))!!
        assertTrue(must.mandatory)
        UpdateChecker.dismissBanner(app)
        assertFalse(UpdateChecker.bannerDismissed.value)

        // With the minimum at 321 the installed build meets it, so the offer is optional and
        // dismissing the banner sticks.
        val optional = UpdateChecker.applyRemote(app, AppVersionInfo(324, "0.3.24", minVersionCode = 321))!!
        assertFalse(optional.mandatory)
        UpdateChecker.dismissBanner(app)
        assertTrue(UpdateChecker.bannerDismissed.value)

        // A remote version of 0.3.21 is not offered: applyRemote gives null and no update is left
        // pending.
        assertNull(UpdateChecker.applyRemote(app, AppVersionInfo(321, "0.3.21")))
        assertNull(UpdateChecker.pending.value)
    }
}
