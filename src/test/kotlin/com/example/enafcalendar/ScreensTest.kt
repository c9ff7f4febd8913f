/*
 * Robolectric smoke tests run with a logged-in session. Every activity that the package manager
 * lists for the app is started through the full setup lifecycle. Each of five bottom-navigation
 * destinations of MainActivity is opened through its nav host. Both tests use idleUntil to flush
 * the main looper between steps.
 */
package com.example.enafcalendar

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.example.enafcalendar.integrations.logIn
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** App starts with Hilt; every activity of the manifest and every nav destination opens, injected. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun everyActivityOpens() {
        val app = RuntimeEnvironment.getApplication() as App
        assertNotNull(app.apiService)
        logIn("screens")
        val activities = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_ACTIVITIES).activities!!
        for (info in activities) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            // Every activity gets the same extras, so screens that read a group or calendar id
            // find one.
            val intent = Intent(app, type).putExtra("group_id", "1").putExtra("calendar_id", 1)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // With a condition that already holds, idleUntil skips its loop and runs the main
            // looper once, which flushes what setup posted.
            idleUntil { true }
            // Only AuthActivity may finish at once here. Any other activity that finishes on start
            // fails the test, with its class name as the message.
            assertFalse(info.name, activity.isFinishing && type != com.example.enafcalendar.ui.auth.AuthActivity::class.java)
        }
    }

    @Test
    fun everyTabOpens() {
        logIn("screens")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        for (dest in listOf(R.id.navigation_groups, R.id.navigation_activities, R.id.navigation_settings,
                R.id.navigation_conflicts, R.id.navigation_calendar)) {
            host.navController.navigate(dest)
            idleUntil { true }
            // The nav host's primary navigation fragment is the destination now shown, and it must
            // have inflated a view.
            val shown: Fragment = host.childFragmentManager.primaryNavigationFragment!!
            assertEquals(dest, host.navController.currentDestination!!.id)
            assertNotNull(shown.view)
        }
    }
}
