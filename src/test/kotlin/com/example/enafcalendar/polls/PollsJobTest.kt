/*
 * These tests cover group polls end to end under Robolectric, with a freshly registered user who
 * owns a new family group. The first test creates a two-slot poll through PollCreateActivity and
 * its ViewModel. It votes for the second slot in PollsActivity and closes the poll from the card.
 * It then reads the group's calendar through the API to check that the event has that slot's start
 * and end. The second test creates a poll through the API and closes it on the server after the
 * list has loaded. It then votes on the stale card and expects the closed message and the card to
 * vanish. Both tests use waitFor to wait for asynchronous UI changes.
 */
package com.example.enafcalendar.polls

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.ClosePollRequest
import com.example.enafcalendar.data.remote.models.CreateGroupRequest
import com.example.enafcalendar.data.remote.models.CreatePollRequest
import com.example.enafcalendar.data.remote.models.CreatePollSlotRequest
import com.example.enafcalendar.integrations.api
import com.example.enafcalendar.integrations.clickPositive
import com.example.enafcalendar.integrations.latestDialog
import com.example.enafcalendar.integrations.logIn
import com.example.enafcalendar.integrations.texts
import com.example.enafcalendar.waitFor
import com.example.enafcalendar.ui.polls.PollCreateActivity
import com.example.enafcalendar.ui.polls.PollCreateViewModel
import com.example.enafcalendar.ui.polls.PollsActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class PollsJobTest {
    /**
     * Each call makes a new group, so repeated runs never see another test's polls.
     */
    private fun newGroup(): Int = api { createGroup(CreateGroupRequest("Семья опросов", groupType = "family")) }.body()!!.id

    /**
     * Finds the calendar the server attached to the group by matching its groupId.
     */
    private fun groupCalendarId(groupId: Int) = api { getCalendars() }.body()!!.calendars!!.first { it.groupId == groupId }.id

    /** The slot rows and the buttons of the first poll card on the screen. */
    private fun card(list: RecyclerView): List<View> {
        // Relies on the card layout: the list's first child wraps one container whose children are
        // the slot rows followed by the buttons, in display order.
        val container = (list.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    @Test
    fun pollIsCreatedVotedAndClosedIntoAGroupEvent() {
        logIn("poller")
        val groupId = newGroup()
        val create = Robolectric.buildActivity(PollCreateActivity::class.java).setup().get()
        val form = ViewModelProvider(create)[PollCreateViewModel::class.java]
        // The form picks its group on its own after loading. Waiting here makes sure the poll is
        // created in the new group, not in an earlier one.
        waitFor { form.selectedGroupId == groupId }
        create.findViewById<android.widget.EditText>(R.id.pollTitleInput).setText("Ужин в субботу")
        val day = LocalDate.now().plusDays(3)
        form.updateSlot(0) { it.copy(date = day, hour = 18, minute = 0, durationMinutes = 60) }
        // The second slot is the one voted for later: 20:30 for 90 minutes, which the final
        // assertions check.
        form.updateSlot(1) { it.copy(date = day, hour = 20, minute = 30, durationMinutes = 90) }
        create.findViewById<View>(R.id.pollCreateButton).performClick()
        // The activity finishing is the only sign that the server accepted the poll.
        waitFor { create.isFinishing }

        val polls = Robolectric.buildActivity(PollsActivity::class.java).setup().get()
        val list = polls.findViewById<RecyclerView>(R.id.pollsList)
        waitFor { list.childCount > 0 && "Ужин в субботу" in texts(list) }
        // Slot rows are the clickable LinearLayouts, so index 1 is the 20:30 slot. Tapping it
        // sends the vote.
        card(list).filter { it is LinearLayout && it.isClickable }[1].performClick()
        // "◉" appears once the voted slot is marked as the user's choice.
        waitFor { "◉" in texts(list) }
        (card(list).last() as MaterialButton).performClick()
        latestDialog().clickPositive()
        waitFor { ShadowToast.getTextOfLatestToast() == polls.getString(R.string.polls_event_created) }

        // The slot was built from a local date and hour, so the expected instant uses the device
        // zone.
        val start = day.atTime(20, 30).atZone(ZoneId.systemDefault()).toInstant()
        val events = api { getEvents(calendarId = groupCalendarId(groupId).toString()) }.body()!!.events
        val event = events.single { it.title == "Ужин в субботу" }
        assertEquals(start, OffsetDateTime.parse(event.startTime).toInstant())
        // The end is the start plus 90 minutes, that is 5400 seconds later.
        assertEquals(start.plusSeconds(90 * 60), OffsetDateTime.parse(event.endTime).toInstant())
    }

    @Test
    fun votingOnAPollClosedMeanwhileShowsTheClosedMessageAndDropsIt() {
        logIn("late")
        val groupId = newGroup()
        val start = OffsetDateTime.now().plusDays(2).withNano(0)
        val poll = api {
            createPoll(CreatePollRequest(groupId, "Поход", listOf(CreatePollSlotRequest(start.toString()),
                CreatePollSlotRequest(start.plusHours(3).toString()))))
        }.body()!!
        val polls = Robolectric.buildActivity(PollsActivity::class.java).setup().get()
        val list = polls.findViewById<RecyclerView>(R.id.pollsList)
        waitFor { list.childCount > 0 }
        // The poll is closed behind the app's back, so the card on screen still offers voting.
        assertTrue(api { closePoll(poll.id!!, ClosePollRequest(chosenSlot = 0, createEvent = false)) }.isSuccessful)

        // A vote on the closed poll must fail, after which the app shows the closed message and
        // refreshes the list.
        card(list).first { it is LinearLayout && it.isClickable }.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == polls.getString(R.string.polls_error_closed) }
        waitFor { list.childCount == 0 }
        assertFalse("Поход" in texts(list))
    }
}
