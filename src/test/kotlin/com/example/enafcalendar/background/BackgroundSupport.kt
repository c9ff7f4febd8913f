package com.example.enafcalendar.background

import com.example.enafcalendar.app
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.example.enafcalendar.TestServer
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.utils.App
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** A request to the stub server as another client would send it (not through the app). */
fun stubCall(method: String, path: String, body: JsonObject? = null, token: String? = null): JsonObject {
    val conn = URL(TestServer.server.baseUrl() + path).openConnection() as HttpURLConnection
    conn.requestMethod = method
    token?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
    if (body != null) {
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
    }
    val text = (if (conn.responseCode < 400) conn.inputStream else conn.errorStream).use { it.readBytes().decodeToString() }
    check(conn.responseCode < 400) { "$method $path: ${conn.responseCode} $text" }
    return JsonParser.parseString(text).asJsonObject
}

fun json(vararg pairs: Pair<String, Any>): JsonObject = Gson().toJsonTree(mapOf(*pairs)).asJsonObject

/** Registers a fresh user on the stub server and stores the session the way the login screen does; returns the token. */
fun loginNewUser(): String {
    val auth = stubCall("POST", "api/mobile/auth/register",
        json("username" to "bg_" + UUID.randomUUID().toString().take(8), "password" to "secret1"))
    PreferencesManager(app).apply {
        accessToken = auth["access_token"].asString
        refreshToken = auth["refresh_token"].asString
        userId = auth["user_id"].asInt
        isLoggedIn = true
    }
    return auth["access_token"].asString
}

/** Creates an event on the server for the user; times are "yyyy-MM-ddTHH:mm:ss" UTC. Returns its id. */
fun createServerEvent(token: String, title: String, start: String, end: String): Int =
    stubCall("POST", "api/v3/events", json("title" to title, "start_time" to start, "end_time" to end), token)
        .getAsJsonObject("event")["id"].asInt


/**
 * Runs the work WorkManager holds as [info] now, built by the factory App hands WorkManager as its
 * Configuration.Provider (WorkManager's own singleton may still carry an earlier test's App).
 */
fun runNow(info: WorkInfo): ListenableWorker.Result = Executors.newSingleThreadExecutor().submit(Callable {
    // Off the main thread, where WorkManager's own database refuses queries.
    val wm = WorkManagerImpl.getInstance(app)
    val spec = wm.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
    val factory = app.workManagerConfiguration.workerFactory
    val params = WorkerParameters(info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 0, info.generation,
        wm.configuration.executor, wm.workTaskExecutor, factory,
        WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
        WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
    factory.createWorkerWithDefaultFallback(app, spec.workerClassName, params)!!.startWork().get()
}).get()
