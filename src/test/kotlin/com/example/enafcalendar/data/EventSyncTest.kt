/*
 * Exercises event sync against the test server, below the UI. Events are created through the raw
 * API, and the app's repository, taken from the Hilt graph, syncs a March 2030 range into Room.
 * The rows it reads back show how recurrences are expanded and how times are converted into each
 * event's local zone. The second test also covers an edit made through the repository and checks
 * that a fresh sync returns the same local times.
 */
package com.example.enafcalendar.data

import com.example.enafcalendar.auth.apiAs
import com.example.enafcalendar.auth.app
import com.example.enafcalendar.auth.registerUser
import com.example.enafcalendar.data.remote.models.CreateEventRequest
import com.example.enafcalendar.data.remote.models.RecurrenceRule
import com.example.enafcalendar.ui.widget.WidgetEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventSyncTest {
    @Test
    fun eventsSyncedFromTheServerComeBackThroughRoom() {
        val api = apiAs(registerUser())
        // The repository is obtained through the widget's Hilt entry point, which gives the same
        // singleton that the app's screens use.
        val repository = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java).eventRepository()
        val created = runBlocking {
            // A daily rule that ends after 3 occurrences, starting 4 March at 06:00 UTC. The sync
            // is expected to produce rows for the 4th, 5th and 6th.
            api.createEvent(CreateEventRequest(
                title = "Зарядка", startTime = "2030-03-04T06:00:00Z", endTime = "2030-03-04T06:30:00Z",
                recurrence = RecurrenceRule(RecurrenceRule.TYPE_DAILY, endType = RecurrenceRule.END_COUNT, endCount = 3)))
        }
        assertTrue(created.isSuccessful)
        val rows = runBlocking {
            repository.syncEvents("2030-03-01T00:00:00Z", "2030-03-31T23:59:59Z")
            repository.getAllEvents().first()
        }
        // Three occurrences of one event, each its own row, in the event's local time (Moscow).
        assertEquals(listOf("2030-03-04T09:00:00", "2030-03-05T09:00:00", "2030-03-06T09:00:00"), rows.map { it.startTime })
        // All occurrence rows carry the server event's id, so every occurrence shares one id
        // rather than each having its own.
        assertEquals(setOf(created.body()!!.event!!.id), rows.map { it.id }.toSet())
        // An end of 06:30 UTC becomes 09:30 in Moscow (UTC+3), the same shift as the starts, 06:00
        // → 09:00.
        assertTrue(rows.all { it.title == "Зарядка" && it.isRecurring && it.endTime!!.endsWith("09:30:00") })
    }

    /** An event kept in another zone than the account's shows and saves its times in that zone. */
    @Test
    fun editingAnEventInAnotherZoneKeepsItsTime() {
        val api = apiAs(registerUser())
        val repository = EntryPointAccessors.fromApplication(app, WidgetEntryPoint::class.java).eventRepository()
        assertTrue(runBlocking {
            // 01:00 UTC in Asia/Tokyo (UTC+9) is 10:00 local, and that local time is what the row
            // must hold, regardless of the account's zone.
            api.createEvent(CreateEventRequest(title = "Созвон", startTime = "2030-03-10T01:00:00Z",
                endTime = "2030-03-10T02:00:00Z", timezone = "Asia/Tokyo"))
        }.isSuccessful)
        val edited = runBlocking {
            repository.syncEvents("2030-03-01T00:00:00Z", "2030-03-31T23:59:59Z")
            val row = repository.getAllEvents().first().single()
            assertEquals("2030-03-10T10:00:00", row.startTime)
            // Only the title changes. The second sync then reloads the row from the server, so the
            // later assertions check what the server stored after the update.
            assertTrue(repository.updateEvent(row.copy(title = "Созвон с Токио")).isSuccess)
            repository.syncEvents("2030-03-01T00:00:00Z", "2030-03-31T23:59:59Z")
            repository.getAllEvents().first().single()
        }
        assertEquals(listOf("Созвон с Токио", "2030-03-10T10:00:00", "2030-03-10T11:00:00"),
            listOf(edited.title, edited.startTime, edited.endTime))
    }
}
