package com.example.enafcalendar.auth

import android.app.Application
import android.content.Intent
import com.example.enafcalendar.TestServer
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiClient
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.LoginRequest
import com.example.enafcalendar.data.remote.models.RegisterRequest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()

fun uniqueName(prefix: String) = prefix + System.nanoTime().toString(36)

/** Creates an account on the stub server through the app's own client; returns the server's auth reply. */
fun registerUser(name: String = uniqueName("u"), password: String = "secret1", inviteCode: String? = null): JsonObject {
    TestServer.server
    val reply = runBlocking { ApiClient.noAuthApiService.registerRaw(RegisterRequest(name, password, inviteCode = inviteCode)) }
    return JsonParser.parseString(reply.body()!!.string()).asJsonObject
}

/** A further session of an existing account, as another device opens it. */
fun loginUser(name: String, password: String = "secret1"): JsonObject {
    val reply = runBlocking { ApiClient.noAuthApiService.loginWithPasswordRaw(LoginRequest(name, password)) }
    return JsonParser.parseString(reply.body()!!.string()).asJsonObject
}

/** Makes [auth] this device's session, as the login screens store it. */
fun PreferencesManager.storeSession(auth: JsonObject) {
    accessToken = auth["access_token"].asString
    refreshToken = auth["refresh_token"].asString
    userId = auth["user_id"].asInt
    sessionId = auth["session_id"].asString
    isLoggedIn = true
    onboardingDone = true
}

/** The app's authenticated client, signed in as [auth]. */
fun apiAs(auth: JsonObject): ApiService {
    val prefs = PreferencesManager(app).apply { storeSession(auth) }
    return ApiClient.createAuthenticatedApiService(prefs, app)
}

/** Activities started since the last call, oldest first. */
fun startedActivities(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()
