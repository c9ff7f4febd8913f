/*
 * Drives the login, registration and password-reset screens through their views against the stub
 * server. It checks what they store in PreferencesManager and which activity they start next. The
 * helpers type into fields by id, click, and wait with idleUntil until the screen either finishes
 * or makes tvError visible. Each test then reads the outcome from isFinishing and the error text.
 * Accounts come from registerUser with unique names, so the tests share one server without
 * clashing.
 */
package com.example.enafcalendar.auth

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.enafcalendar.R
import com.example.enafcalendar.TestServer
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.models.CreateGroupRequest
import com.example.enafcalendar.idleUntil
import com.example.enafcalendar.ui.auth.AuthActivity
import com.example.enafcalendar.ui.auth.RegisterActivity
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.ui.onboarding.OnboardingActivity
import kotlinx.coroutines.flow.first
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Clicks [button] and waits until the screen leaves or shows its error. */
    private fun Activity.submit(button: Int): TextView {
        // The error view is looked up before the click so the wait can watch it. Returning it lets
        // callers put the screen's message into their assertion text.
        val error = findViewById<TextView>(R.id.tvError)
        click(button)
        // Waits for either outcome. If neither comes within idleUntil's default timeout, the check
        // fails with "timed out".
        idleUntil { isFinishing || error.visibility == View.VISIBLE }
        return error
    }

    private fun register(name: String): RegisterActivity {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        screen.type(R.id.etFirstName, "Анна")
        screen.type(R.id.etUsername, name)
        screen.type(R.id.etPassword, "secret1")
        screen.type(R.id.etPasswordRepeat, "secret1")
        val error = screen.submit(R.id.btnRegister)
        // A failed registration leaves the screen open, so the error it shows becomes the
        // assertion message.
        assertTrue(error.text.toString(), screen.isFinishing)
        return screen
    }

    private fun login(name: String, password: String = "secret1"): Pair<AuthActivity, TextView> {
        val screen = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        screen.type(R.id.etUsername, name)
        screen.type(R.id.etPassword, password)
        return screen to screen.submit(R.id.btnPasswordLogin)
    }

    @Test
    fun newUserRegistersAndIsLoggedIn() {
        // Reading the lazy property starts the server, because this test registers through the
        // screen and not through registerUser.
        TestServer.server
        val name = uniqueName("reg")
        register(name)
        // startedActivities drains the recorded starts, so the list shows that registration opened
        // onboarding and nothing else.
        assertEquals(listOf(OnboardingActivity::class.java.name), startedActivities().map { it.component!!.className })
        val prefs = PreferencesManager(app)
        assertTrue(prefs.isLoggedIn)
        val me = runBlocking { ApiClient.createAuthenticatedApiService(prefs, app).getMe() }.body()!!.user!!
        assertEquals(name, me.username)
        assertEquals(me.id, prefs.userId)
    }

    @Test
    fun passwordLoginStoresTheSessionAndOpensMain() {
        val name = uniqueName("login")
        val registered = registerUser(name)
        val (screen, error) = login(name)
        assertTrue(error.text.toString(), screen.isFinishing)
        assertEquals(listOf(MainActivity::class.java.name), startedActivities().map { it.component!!.className })
        val prefs = PreferencesManager(app)
        assertTrue(prefs.isLoggedIn)
        assertEquals(registered["user_id"].asInt, prefs.userId)
        // Logging in opens a new server session, so its id differs from the session that
        // registerUser received.
        assertNotEquals(registered["session_id"].asString, prefs.sessionId)
        // The stored access token is live and names the stored session.
        val sessions = runBlocking { ApiClient.createAuthenticatedApiService(prefs, app).getSessions() }.body()!!.sessions
        assertTrue(sessions.any { it.id.toString() == prefs.sessionId })
        assertTrue(prefs.refreshToken!!.isNotEmpty())
    }

    @Test
    fun wrongPasswordShowsTheServersErrorAndStoresNothing() {
        val name = uniqueName("bad")
        registerUser(name)
        val (screen, error) = login(name, "wrong")
        assertFalse(screen.isFinishing)
        // The shown text is the reply from the server, not a message the screen builds itself.
        assertEquals("Неверный логин или пароль", error.text.toString())
        assertFalse(PreferencesManager(app).isLoggedIn)
        assertTrue(startedActivities().isEmpty())
    }

    @Test
    fun loginAsAnotherUserClearsThePreviousUsersEvents() {
        val name = uniqueName("next")
        val registered = registerUser(name)
        val screen = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // The stored user id is 1000 above the account about to log in, so the login screen meets
        // a different previous user.
        PreferencesManager(app).userId = registered["user_id"].asInt + 1000
        val events = screen.database.eventDao()
        // The event goes into the screen's own Room database, so the same DAO can show whether
        // login removed it.
        runBlocking { events.insertEvent(EventEntity(id = 1, title = "Чужое", startTime = "2030-01-01T10:00:00")) }
        screen.type(R.id.etUsername, name)
        screen.type(R.id.etPassword, "secret1")
        screen.submit(R.id.btnPasswordLogin)
        assertTrue(screen.isFinishing)
        assertTrue(runBlocking { events.getAllEvents().first() }.isEmpty())
    }

    @Test
    fun pendingInviteCodeJoinsTheGroupAtRegister() {
        val group = runBlocking { apiAs(registerUser()).createGroup(CreateGroupRequest("Дача", groupType = "family")) }.body()!!
        // clear drops the session that apiAs stored. The pending invite code is what registration
        // is expected to pick up.
        PreferencesManager(app).apply { clear(); onboardingDone = false; pendingInviteCode = group.inviteCode }
        register(uniqueName("inv"))
        val next = startedActivities().single()
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        // The group joined at registration reaches onboarding as id and name extras, and the
        // pending code is cleared afterwards.
        assertEquals(group.id, next.getIntExtra("joined_group_id", 0))
        assertEquals("Дача", next.getStringExtra("joined_group_name"))
        assertNull(PreferencesManager(app).pendingInviteCode)
    }

    @Test
    fun registerFormRulesStopBeforeTheServer() {
        TestServer.server
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val error = screen.findViewById<TextView>(R.id.tvError)
        // Each case breaks one rule: a two-letter login, Cyrillic letters in the login, a
        // three-letter password, or a repeat that does not match. The screen must show the
        // matching message and stay open.
        for ((fields, message) in listOf(
            listOf("ab", "secret1", "secret1") to "Логин: минимум 3 символа",
            listOf("имя_1", "secret1", "secret1") to "Логин: только латинские буквы, цифры и подчёркивание",
            listOf(uniqueName("r"), "abc", "abc") to "Пароль: минимум 4 символа",
            listOf(uniqueName("r"), "secret1", "secret2") to "Пароли не совпадают",
        )) {
            screen.type(R.id.etUsername, fields[0])
            screen.type(R.id.etPassword, fields[1])
            screen.type(R.id.etPasswordRepeat, fields[2])
            screen.click(R.id.btnRegister)
            idleUntil { true }
            assertEquals(message, error.text.toString())
        }
        assertFalse(screen.isFinishing)
        assertFalse(PreferencesManager(app).isLoggedIn)
    }

    @Test
    fun passwordResetWithAnAdminsCode() {
        val adminApi = apiAs(registerUser())
        val group = runBlocking { adminApi.createGroup(CreateGroupRequest("Клуб", groupType = "club")) }.body()!!
        val name = uniqueName("forgot")
        val member = registerUser(name, inviteCode = group.inviteCode)
        // The admin of the group the member joined by invite asks the server for a reset code for
        // that member.
        val code = runBlocking { adminApi.resetMemberPasswordCode(group.id.toString(), member["user_id"].asInt) }.body()!!.code!!
        // Clearing preferences leaves no stored session, so the reset runs on the login screen.
        PreferencesManager(app).clear()

        val screen = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        screen.type(R.id.etUsername, name)
        screen.click(R.id.btnForgotPassword)
        idleUntil { true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The code is typed in lower case, so the test also checks that a lower-cased code is
        // accepted.
        dialog.findViewById<TextView>(R.id.etResetCode)!!.text = code.lowercase()
        dialog.findViewById<TextView>(R.id.etResetPassword)!!.text = "newpass1"
        dialog.findViewById<TextView>(R.id.etResetPasswordRepeat)!!.text = "newpass1"
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dialogError = dialog.findViewById<TextView>(R.id.tvResetError)!!
        // The dialog either closes on success or shows its own error, and that error text becomes
        // the assertion message below.
        idleUntil { !dialog.isShowing || dialogError.visibility == View.VISIBLE }
        assertFalse(dialogError.text.toString(), dialog.isShowing)

        // The form keeps the username; the new password logs in.
        screen.type(R.id.etPassword, "newpass1")
        screen.submit(R.id.btnPasswordLogin)
        assertTrue(screen.isFinishing)
        // The stored user id proves that the new password logged in as the member, not as the
        // admin.
        assertEquals(member["user_id"].asInt, PreferencesManager(app).userId)
    }
}
