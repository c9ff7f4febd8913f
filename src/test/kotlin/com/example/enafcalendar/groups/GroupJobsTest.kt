/*
 * End-to-end tests of the group screens against the stub server, built on the shared AppDriver
 * helpers. Accounts sign in one after another, and the API client acts for whoever is signed in.
 * Some setup is done directly through the API, e.g. creating or leaving a group, and the UI is
 * then checked for the result. Toasts are cleared with ShadowToast.reset before each action whose
 * toast is awaited, so a stale message cannot satisfy the wait.
 */
package com.example.enafcalendar.groups

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.CreateGroupRequest
import com.example.enafcalendar.data.remote.models.JoinGroupRequest
import com.example.enafcalendar.events.all
import com.example.enafcalendar.app
import com.example.enafcalendar.events.confirmDialog
import com.example.enafcalendar.events.logIn
import com.example.enafcalendar.events.newAccount
import com.example.enafcalendar.events.openMain
import com.example.enafcalendar.events.rows
import com.example.enafcalendar.waitFor
import com.example.enafcalendar.ui.calendars.CalendarSettingsActivity
import com.example.enafcalendar.ui.groups.CreateGroupActivity
import com.example.enafcalendar.ui.groups.GroupDetailActivity
import com.example.enafcalendar.ui.groups.GroupsViewModel
import com.example.enafcalendar.utils.GroupTypeInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupJobsTest {
    /**
     * Rows of the groups list after a forced layout pass.
     */
    private fun groupRows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.groupsRecyclerView).rows()

    private fun joinWithCode(activity: Activity, code: String) {
        activity.findViewById<View>(R.id.joinGroupBtn).performClick()
        // The join dialog must contain exactly one EditText; single() throws otherwise.
        ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<EditText>().single().setText(code)
        confirmDialog()
    }

    @Test
    fun createdGroupIsJoinedByItsInviteCode() {
        val owner = newAccount("owner")
        val member = newAccount("member")
        logIn(owner)
        // With zero calendars the wait passes at once; dest opens the groups tab directly.
        val ownerGroups = openMain(calendars = 0, dest = R.id.navigation_groups)
        ownerGroups.findViewById<View>(R.id.createGroupBtn).performClick()
        // The create button starts CreateGroupActivity for a result. The test builds that activity
        // from the captured intent.
        val create = Robolectric.buildActivity(CreateGroupActivity::class.java,
            shadowOf(ownerGroups).nextStartedActivityForResult.intent).setup().get()
        create.findViewById<EditText>(R.id.groupNameInput).setText("Соседи")
        create.findViewById<View>(R.id.createButton).performClick()
        waitFor { create.isFinishing }
        // The screen reports RESULT_OK, which the groups list relies on to show the new group.
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        waitFor { groupRows(ownerGroups).size == 1 }
        // The invite code is read from the owner's row, just as a user would copy it.
        val code = groupRows(ownerGroups)[0].findViewById<TextView>(R.id.groupInviteCode).text.toString()

        logIn(member)
        val memberGroups = openMain(calendars = 0, dest = R.id.navigation_groups)
        ShadowToast.reset()
        // An unknown code must produce the join-error toast carrying the server's 404 and leave
        // the list empty.
        joinWithCode(memberGroups, "NOPE42")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.group_join_error, "API error: 404"), ShadowToast.getTextOfLatestToast())
        assertEquals(0, groupRows(memberGroups).size)
        joinWithCode(memberGroups, code)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.group_joined) }
        waitFor { groupRows(memberGroups).size == 1 }
        assertEquals("Соседи", groupRows(memberGroups)[0].findViewById<TextView>(R.id.groupName).text.toString())

        // Left on another device: the next sync drops the group here too.
        val groupId = runBlocking { app.apiService.getGroups() }.body()!!.groups.single().id
        runBlocking { app.apiService.leaveGroup(groupId.toString()) }
        // Finds the fragment that hosts the list so that its own GroupsViewModel can be asked to
        // refresh.
        val groups = FragmentManager.findFragment<Fragment>(memberGroups.findViewById(R.id.groupsRecyclerView))
        ViewModelProvider(groups)[GroupsViewModel::class.java].refreshGroups()
        waitFor { groupRows(memberGroups).isEmpty() }
    }

    @Test
    fun adminChangesTheGroupTypeButAsTheOnlyAdminCannotLeave() {
        logIn(newAccount("admin"))
        // The group starts as "normal", and the edit dialog then changes it.
        val group = runBlocking { app.apiService.createGroup(CreateGroupRequest("Клуб", null, "normal")) }.body()!!
        val detail = Robolectric.buildActivity(GroupDetailActivity::class.java, Intent(app, GroupDetailActivity::class.java)
            .putExtra("group_id", group.id.toString()).putExtra("group_name", "Клуб").putExtra("group_type", "normal")).setup().get()
        shadowOf(detail).clickMenuItem(R.id.action_edit)
        val type = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<Spinner>().single()
        type.setSelection(GroupTypeInfo.selectable.indexOf("friends")) // «Друзья», as a tap picks it
        // Runs the spinner's selection callback before the dialog's positive button reads the
        // choice.
        ShadowLooper.idleMainLooper()
        confirmDialog()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.group_msg_updated) }
        // The new type is checked on the server, not only on screen.
        assertEquals("friends", runBlocking { app.apiService.getGroup(group.id.toString()) }.body()!!.groupType)

        ShadowToast.reset()
        // Leaving as the group's only admin must be refused with its own toast, and the screen
        // stays open.
        shadowOf(detail).clickMenuItem(R.id.action_leave)
        confirmDialog()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.group_err_sole_admin), ShadowToast.getTextOfLatestToast())
        assertFalse(detail.isFinishing)
    }

    /**
     * Opens the main screen until both calendars are synced. It then looks up the group's calendar
     * id through the API and opens its settings. The helper waits for the stored name (from),
     * enters the new one, saves, and waits for a toast. It returns the settings screen so the
     * caller can check whether it closed.
     */
    private fun renameGroupCalendar(groupId: Int, from: String, to: String): Activity {
        openMain(calendars = 2)
        val calendarId = runBlocking { app.apiService.getCalendars() }.body()!!.calendars!!.single { it.groupId == groupId }.id
        val settings = Robolectric.buildActivity(CalendarSettingsActivity::class.java, Intent(app, CalendarSettingsActivity::class.java)
            .putExtra(CalendarSettingsActivity.EXTRA_CALENDAR_ID, calendarId).putExtra(CalendarSettingsActivity.EXTRA_IS_GROUP, true)).setup().get()
        val name = settings.findViewById<EditText>(R.id.calendarNameInput)
        waitFor { name.text.toString() == from }
        name.setText(to)
        ShadowToast.reset()
        settings.findViewById<View>(R.id.saveButton).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return settings
    }

    @Test
    fun adminRenamesTheGroupCalendarAndAMemberIsToldTheServerRefused() {
        logIn(newAccount("admin"))
        val group = runBlocking { app.apiService.createGroup(CreateGroupRequest("Клуб", null, "normal")) }.body()!!
        // For the admin the rename succeeds: the screen closes and the saved toast is shown.
        assertTrue(renameGroupCalendar(group.id, "Клуб", "Клуб 2").isFinishing)
        assertEquals(app.getString(R.string.cal_saved), ShadowToast.getTextOfLatestToast())

        logIn(newAccount("member"))
        // The member joins through the API. The stored name they then see is the admin's "Клуб 2".
        runBlocking { app.apiService.joinGroup(JoinGroupRequest(group.inviteCode)) }
        val settings = renameGroupCalendar(group.id, "Клуб 2", "Мой клуб")
        // The server's refusal message is shown inside the generic error string, and the screen
        // stays open.
        assertEquals(app.getString(R.string.error_with_message, "Недостаточно прав для изменения календаря"), ShadowToast.getTextOfLatestToast())
        assertFalse(settings.isFinishing)
    }
}
