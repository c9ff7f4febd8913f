package com.example.enafcalendar

import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.ui.widget.WidgetEntryPoint
import com.example.enafcalendar.utils.App
import dagger.hilt.android.EntryPointAccessors
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** The stub server on the port that api_base_url names, started once for the whole test run. */
object TestServer {
    val server: StubServer by lazy { StubServer.start(8089).also { Runtime.getRuntime().addShutdownHook(Thread(it::stop)) } }
}

val app: App get() = RuntimeEnvironment.getApplication() as App

/** The app's own singleton EventRepository, through the entry point the widgets use. */
val repo: EventRepository get() = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java).eventRepository()

/** Runs the main looper while background work (network, Room, coroutines) goes on, until [done] holds. */
fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    ShadowLooper.idleMainLooper()
}

/** Like idleUntil, but also moves the main looper's clock so that layout frames and delayed posts run. */
fun waitFor(done: () -> Boolean) = idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); done() }
