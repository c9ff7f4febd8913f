package com.example.enafcalendar

import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The stub server on the port that api_base_url names, started once for the whole test run. */
object TestServer {
    val server: StubServer by lazy { StubServer.start(8089).also { Runtime.getRuntime().addShutdownHook(Thread(it::stop)) } }
}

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
