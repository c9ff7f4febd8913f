package com.example.enafcalendar.integrations

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.enafcalendar.TestServer
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.RegisterRequest
import com.example.enafcalendar.utils.App
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Registers a fresh user on the stub server and stores its session as the app's login does. */
fun logIn(prefix: String) {
    TestServer.server
    val body = runBlocking { ApiClient.noAuthApiService.registerRaw(RegisterRequest("$prefix${System.nanoTime()}", "secret123")) }.body()!!
    val auth = JsonParser.parseString(body.string()).asJsonObject
    PreferencesManager(RuntimeEnvironment.getApplication()).apply {
        accessToken = auth["access_token"].asString
        refreshToken = auth["refresh_token"].asString
        userId = auth["user_id"].asInt
        isLoggedIn = true
        onboardingDone = true
    }
}

/** The app's own authorised client, for setting up and checking server state. */
fun <T> api(call: suspend ApiService.() -> T): T = runBlocking { App.getInstance().apiService.call() }

/** The personal calendar's id of the logged-in user. */
fun personalCalendarId(): Int = api { getCalendars() }.body()!!.calendars!!.first { it.isPersonal }.id

/** Every text shown under [view], one per line. */
fun texts(view: View): String = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).joinToString("\n") { texts(view.getChildAt(it)) }
    else -> ""
}

fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.clickPositive() = getButton(AlertDialog.BUTTON_POSITIVE).performClick()


/** Robolectric's default network lacks NET_CAPABILITY_VALIDATED, which NetworkUtils.isOnline asks for. */
fun goOnline() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}
