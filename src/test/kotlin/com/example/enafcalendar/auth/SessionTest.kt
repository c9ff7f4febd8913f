/*
 * Checks how the authenticated client handles tokens. A stale access token is renewed with the
 * refresh token. A failed renewal clears the session and sends the app's logout broadcast. A
 * session revoked from another session ends on its next request with a return to AuthActivity.
 * logouts keeps the broadcasts Robolectric recorded for the application that carry the client's
 * logout action.
 */
package com.example.enafcalendar.auth

import androidx.lifecycle.ViewModelProvider
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.idleUntil
import com.example.enafcalendar.ui.auth.AuthActivity
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.ui.settings.SettingsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private fun logouts() = shadowOf(app).broadcastIntents.filter { it.action == ApiClient.ACTION_LOGOUT }

    @Test
    fun staleAccessTokenRenewsAndAFailedRenewalEndsTheSession() {
        val auth = registerUser()
        // Only the access token is spoiled, so the refresh token from registration still works.
        val prefs = PreferencesManager(app).apply { storeSession(auth); accessToken = "stale" }
        val api = ApiClient.createAuthenticatedApiService(prefs, app)

        assertEquals(200, runBlocking { api.getMe() }.code())
        assertNotEquals("stale", prefs.accessToken)
        // Renewal replaces both tokens, so neither matches what registration returned.
        assertNotEquals(auth["access_token"].asString, prefs.accessToken)
        assertNotEquals(auth["refresh_token"].asString, prefs.refreshToken)
        assertTrue(logouts().isEmpty())

        prefs.accessToken = "stale"
        prefs.refreshToken = "unknown"
        // With an unknown refresh token the renewal fails, and the 401 reaches the caller.
        assertEquals(401, runBlocking { api.getMe() }.code())
        assertFalse(prefs.isLoggedIn)
        assertNull(prefs.accessToken)
        assertNull(prefs.userId)
        val logout = logouts().single()
        // The logout broadcast is limited to the app's own package.
        assertEquals(app.packageName, logout.`package`)
    }

    @Test
    fun sessionRevokedFromAnotherSessionIsLoggedOutOnItsNextRequest() {
        val name = uniqueName("two")
        val phone = registerUser(name)
        // Two logins of one account give two server sessions: phone from registration and tablet
        // from loginUser.
        val tablet = loginUser(name)

        // On the tablet, Settings revokes the phone's session.
        val prefs = PreferencesManager(app).apply { storeSession(tablet) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val settings = ViewModelProvider(main)[SettingsViewModel::class.java]
        var revoked: Boolean? = null
        settings.revokeSession(phone["session_id"].asString) { revoked = it }
        idleUntil { revoked != null }
        assertEquals(true, revoked)
        // Revoking another session must not send the revoking device back to the login screen.
        assertTrue(startedActivities().none { it.component?.className == AuthActivity::class.java.name })

        // The phone, on its next request.
        prefs.storeSession(phone)
        // Any request with the revoked session's tokens ends it. Here syncEvents on the activity's
        // repository makes that request, and MainActivity finishes in response.
        runBlocking { main.eventRepository.syncEvents() }
        idleUntil { main.isFinishing }
        assertTrue(startedActivities().any { it.component?.className == AuthActivity::class.java.name })
        assertFalse(prefs.isLoggedIn)
        assertNull(prefs.accessToken)
    }
}
