/*
 * Runs a first-run screen where the user creates a circle or joins one by invite code through
 * GroupRepository, and can also open ImportActivity. Either path ends in markCircleReady, which
 * hides the form, shows a status line and starts loadInviteLink. The fields hold the current
 * circle and its invite. loadInviteLink fills inviteLink and shareText, and shareInvite reads
 * them, so sharing does nothing until a link has loaded. If the launch intent already carries a
 * positive group id, the screen opens straight in this ready state. Skip and Done both save the
 * onboarding flag and replace the task with MainActivity.
 */
package com.example.enafcalendar.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.repository.GroupApiException
import com.example.enafcalendar.data.repository.GroupRepository
import com.example.enafcalendar.databinding.ActivityOnboardingBinding
import com.example.enafcalendar.ui.imports.ImportActivity
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.InviteCodeParser
import com.example.enafcalendar.utils.NetworkUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * First-run welcome screen. Lets the person create a circle (→ share link),
 * join one from an invite, or connect external calendars. Skipping or finishing
 * marks onboarding as done.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class OnboardingActivity : Hilt_OnboardingActivity() {

    @Inject lateinit var groupRepository: GroupRepository
    @Inject lateinit var preferencesManager: PreferencesManager

    private lateinit var binding: ActivityOnboardingBinding
    private var groupId: Int? = null
    private var groupName: String? = null
    /**
     * Stays null until loadInviteLink succeeds. It can then hold a blank string, and the share
     * button is disabled in that case.
     */
    private var inviteLink: String? = null
    private var shareText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The default of -1 and the "> 0" check mean a missing extra or an id of 0 leaves the form
        // showing. A missing name becomes an empty string in the status text.
        val extraGroupId = intent.getIntExtra(EXTRA_JOINED_GROUP_ID, -1)
        if (extraGroupId > 0) {
            markCircleReady(
                groupId = extraGroupId,
                name = intent.getStringExtra(EXTRA_JOINED_GROUP_NAME).orEmpty(),
                joined = true,
            )
        }

        binding.btnCreateCircle.setOnClickListener { createCircle() }
        binding.btnHaveInvite.setOnClickListener { showInviteDialog() }
        binding.btnShareInvite.setOnClickListener { shareInvite() }
        binding.btnConnectExternal.setOnClickListener {
            startActivity(Intent(this, ImportActivity::class.java))
        }
        binding.btnSkip.setOnClickListener { finishOnboarding() }
        binding.btnDone.setOnClickListener { finishOnboarding() }
    }

    private fun createCircle() {
        // Trimming makes a name of only spaces, such as "   ", become "" so it is rejected by the
        // check below.
        val name = binding.etCircleName.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.onboarding_circle_name_required, Toast.LENGTH_SHORT).show()
            return
        }
        // The button stays disabled while the request runs, so a second tap can't send a duplicate
        // create. It is re-enabled before the result is checked, so it comes back on success and
        // on failure.
        binding.btnCreateCircle.isEnabled = false
        lifecycleScope.launch {
            val result = groupRepository.createGroup(name = name, description = null, type = "family")
            binding.btnCreateCircle.isEnabled = true
            // runCatching swallows any error from syncGroups, so a failed refresh still marks the
            // circle ready.
            result.fold(
                onSuccess = { group ->
                    // Refresh the local list so the new circle shows in the list flow.
                    runCatching { groupRepository.syncGroups() }
                    markCircleReady(group.id, group.name, joined = false)
                },
                onFailure = { showFailure(it) },
            )
        }
    }

    private fun showInviteDialog() {
        val input = EditText(this).apply {
            hint = getString(R.string.auth_invite_dialog_hint)
            inputType = android.text.InputType.TYPE_CLASS_TEXT or
                android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            maxLines = 2
        }
        val container = FrameLayout(this).apply {
            // Converts 20dp to pixels. At density 2.0 this gives 40px left and right, 20px on top
            // and 0 at the bottom.
            val inset = (20 * resources.displayMetrics.density).toInt()
            setPadding(inset, inset / 2, inset, 0)
            addView(input)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.auth_invite_dialog_title)
            .setView(container)
            .setPositiveButton(R.string.join_group) { _, _ ->
                val code = InviteCodeParser.extract(input.text?.toString())
                // A null from InviteCodeParser.extract means no code was found. The dialog closes
                // either way, so the user has to reopen it to retry.
                if (code == null) {
                    Toast.makeText(this, R.string.auth_invite_invalid, Toast.LENGTH_LONG).show()
                } else {
                    joinByCode(code)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun joinByCode(code: String) {
        lifecycleScope.launch {
            // Follows the same pattern as createCircle: sync errors are ignored, then a toast
            // names the group before the status is set to joined.
            groupRepository.joinGroup(code).fold(
                onSuccess = { group ->
                    runCatching { groupRepository.syncGroups() }
                    Toast.makeText(
                        this@OnboardingActivity,
                        getString(R.string.invite_joined_group, group.name),
                        Toast.LENGTH_LONG,
                    ).show()
                    markCircleReady(group.id, group.name, joined = true)
                },
                onFailure = { showFailure(it) },
            )
        }
    }

    /**
     * Called from three places: onCreate, when the intent has extras, after a create succeeds, and
     * after a join succeeds. The circle form is not shown again after this.
     */
    private fun markCircleReady(groupId: Int, name: String, joined: Boolean) {
        this.groupId = groupId
        groupName = name
        binding.circleFormContainer.visibility = android.view.View.GONE
        binding.tvCircleStatus.text = getString(
            if (joined) R.string.onboarding_circle_joined else R.string.onboarding_circle_created,
            name,
        )
        binding.tvCircleStatus.visibility = android.view.View.VISIBLE
        loadInviteLink(groupId)
    }

    private fun loadInviteLink(groupId: Int) {
        lifecycleScope.launch {
            // Show the link if we got one, else a soft message and a disabled share
            // button. API errors are not toasted; other failures are.
            groupRepository.getInviteLink(groupId.toString()).fold(
                onSuccess = { link ->
                    inviteLink = link.link ?: link.apiLink
                    shareText = link.text
                    if (inviteLink.isNullOrBlank()) {
                        binding.tvInviteLink.text = getString(R.string.onboarding_invite_unavailable)
                        binding.btnShareInvite.isEnabled = false
                    } else {
                        binding.tvInviteLink.text = inviteLink
                        binding.btnShareInvite.isEnabled = true
                    }
                },
                onFailure = { error ->
                    binding.tvInviteLink.text = getString(R.string.onboarding_invite_unavailable)
                    binding.btnShareInvite.isEnabled = false
                    if (error !is GroupApiException) showFailure(error)
                },
            )
        }
    }

    private fun shareInvite() {
        // Returns silently if no link has loaded yet.
        val link = inviteLink ?: return
        // Blank server text falls back to a formatted string with the group name, which can be
        // empty, and the link.
        val text = shareText?.takeIf { it.isNotBlank() }
            ?: getString(R.string.group_invite_share_fallback, groupName.orEmpty(), link)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(send, getString(R.string.onboarding_share)))
    }

    private fun finishOnboarding() {
        preferencesManager.setOnboardingDone(true)
        startActivity(Intent(this, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK removes this activity and any older ones, so Back from
            // MainActivity does not come back here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }

    private fun showFailure(throwable: Throwable) {
        // The network check runs first, so a network exception wins over the other branches. For
        // example, a GroupApiException with httpCode 403 shows auth_error_code formatted with 403.
        // Other errors show their message, or a generic string if the message is null.
        val message = when {
            NetworkUtils.isNetworkException(throwable) -> getString(R.string.error_network_short)
            throwable is GroupApiException -> getString(R.string.auth_error_code, throwable.httpCode)
            else -> throwable.message ?: getString(R.string.auth_error_bad_response)
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * onCreate reads these keys. Only a positive id skips straight to the ready state.
         */
        const val EXTRA_JOINED_GROUP_ID = "joined_group_id"
        const val EXTRA_JOINED_GROUP_NAME = "joined_group_name"
    }
}
