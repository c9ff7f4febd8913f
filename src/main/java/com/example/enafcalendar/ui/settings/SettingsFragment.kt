/*
 * Builds the settings screen. Each setup method called from onViewCreated binds one card of the
 * layout to LiveData from SettingsViewModel and adds click handlers that either open dialogs or
 * write values back through the view model. Account notification settings (channel, reminders,
 * daily summary and quiet hours) are edited through chains of dialogs that pass a draft between
 * them and save only on a final confirm. Update checks combine a view model request with the
 * UpdateChecker and AppUpdater objects, whose flows drive an inline card. Callbacks that can
 * arrive after the view is gone check _binding or isAdded first, and onDestroyView clears the
 * binding.
 */
package com.example.enafcalendar.ui.settings

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.example.enafcalendar.BuildConfig
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.models.QuietHours
import com.example.enafcalendar.data.remote.models.ReminderConstants
import com.example.enafcalendar.data.remote.models.ReminderOption
import com.example.enafcalendar.data.remote.models.SummaryDelivery
import com.example.enafcalendar.data.remote.models.SummarySettings
import com.example.enafcalendar.databinding.FragmentSettingsBinding
import com.example.enafcalendar.ui.imports.ImportActivity
import com.example.enafcalendar.ui.integrations.GametaskActivity
import com.example.enafcalendar.ui.integrations.YandexActivity
import com.example.enafcalendar.utils.AppUpdater
import com.example.enafcalendar.utils.CalendarProviderHelper
import com.example.enafcalendar.utils.UpdateChecker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The annotation together with the Hilt_SettingsFragment superclass makes this fragment a Hilt
 * entry point for dependency injection.
 */
@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment() {
    
    /**
     * Holds the view binding only between onCreateView and onDestroyView and is null outside that
     * window. Code reached from async callbacks or dialogs therefore reads this field directly and
     * returns early when it is null.
     */
    private var _binding: FragmentSettingsBinding? = null
    /**
     * Non-null accessor for use during the view's lifetime. Calling it after onDestroyView throws
     * a NullPointerException, so renderUpdateCard and the dialog launchers check _binding instead.
     */
    private val binding get() = _binding!!
    
    /**
     * Fragment-scoped view model from the viewModels() delegate. It survives configuration changes
     * and is shared by every section of this screen. It is internal rather than private, so code
     * in the same module can reach it.
     */
    internal val viewModel: SettingsViewModel by viewModels()
    
    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, as the Activity Result API requires. One request asks for calendar read and write
     * permissions together.
     */
    private val calendarPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.isNotEmpty() && permissions.values.all { it }
        // allGranted is false for an empty result map, which the system returns when the request
        // is dismissed or interrupted, so that case is handled as a denial.
        if (allGranted) {
            // Sync is switched on and started only after both permissions are granted, following
            // the same order as the already-granted branch in setupSystemCalendarSwitch.
            viewModel.setSystemCalendarSyncEnabled(true)
            viewModel.syncSystemCalendar()
            Toast.makeText(context, R.string.system_calendar_sync_enabled, Toast.LENGTH_SHORT).show()
        } else {
            viewModel.setSystemCalendarSyncEnabled(false)
            // Disabling the preference first matters. Unchecking the switch re-enters its listener
            // with isChecked false, and that branch removes calendars and shows a toast only while
            // viewModel.isSystemCalendarSyncEnabled still reads true.
            binding.systemCalendarSwitch.isChecked = false
            Toast.makeText(context, R.string.system_calendar_permission_denied, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Each setup call wires views and observers tied to viewLifecycleOwner, so it has to run
        // after onCreateView has created the binding.
        setupProfileSection()
        setupNotificationsSection()
        setupSyncSection()
        setupDisplaySection()
        setupCalendarSection()
        setupActionsSection()
        setupLogout()
        
        // Observe errors
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error?.let {
                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                // Clearing after showing matters because LiveData redelivers its latest value to
                // each new observer. Without it, the same error toast would reappear whenever the
                // view is recreated.
                viewModel.clearError()
            }
        }
    }
    
    // ─── Profile Section ───────────────────────────────────────────────────

    private fun setupProfileSection() {
        // A null name is treated like an empty one: the label falls back to the default user text
        // and the avatar falls back to its placeholder letter.
        viewModel.userName.observe(viewLifecycleOwner) { name ->
            val displayName = name ?: ""
            binding.userNameText.text = displayName.ifEmpty { getString(R.string.settings_user_default) }
            // Initials come from the raw name, not the fallback label, so an empty name yields the
            // "U" placeholder rather than letters of the default text.
            updateAvatarInitials(displayName)
        }

        viewModel.userEmail.observe(viewLifecycleOwner) { email ->
            val label = email ?: ""
            binding.userStatusText.text = label.ifEmpty { getString(R.string.settings_authorized) }
        }

        viewModel.telegramLinked.observe(viewLifecycleOwner) { linked ->
            binding.telegramLinkText.text = when (linked) {
                true -> getString(R.string.settings_telegram_linked)
                false -> getString(R.string.settings_telegram_not_linked)
                // null means the link status has not arrived yet, so a third "checking" label
                // covers the time before the view model answers.
                null -> getString(R.string.settings_telegram_checking)
            }
        }

        binding.telegramLinkText.setOnClickListener {
            // The live value is read at tap time. While it is still null, meaning the status is
            // unknown, the tap is treated like an unlinked account and requests a new code.
            val linked = viewModel.telegramLinked.value
            if (linked == true) {
                // Already linked
                Toast.makeText(requireContext(), R.string.settings_telegram_already_linked, Toast.LENGTH_SHORT).show()
            } else {
                requestTelegramLink()
            }
        }

        // Shows the installed build's version name. The row itself starts a manual update check.
        binding.appVersionText.text = getString(R.string.update_version_line, BuildConfig.VERSION_NAME)

        binding.appVersionRow.setOnClickListener {
            checkForUpdate()
        }

        setupUpdateCard()

        viewModel.userBirthday.observe(viewLifecycleOwner) { iso ->
            binding.birthdayText.text = if (iso.isNullOrBlank()) {
                getString(R.string.settings_birthday_none)
            } else {
                getString(R.string.settings_birthday_value, formatBirthdayForDisplay(iso))
            }
        }

        binding.birthdayText.setOnClickListener {
            showBirthdayPicker()
        }
    }

    /**
     * Reorders a dash-separated YYYY-MM-DD value into DD.MM.YYYY for display. Any string that does
     * not split into exactly three parts is returned unchanged rather than failing.
     */
    private fun formatBirthdayForDisplay(iso: String): String {
        val parts = iso.split("-")
        return if (parts.size == 3) "${parts[2]}.${parts[1]}.${parts[0]}" else iso
    }

    private fun showBirthdayPicker() {
        val current = viewModel.userBirthday.value
        // The picker starts from today. A stored value replaces that starting date only when all
        // three of its parts parse as integers, so a malformed value opens the picker on today.
        val cal = Calendar.getInstance()
        if (!current.isNullOrBlank()) {
            val parts = current.split("-")
            val y = parts.getOrNull(0)?.toIntOrNull()
            val m = parts.getOrNull(1)?.toIntOrNull()
            val d = parts.getOrNull(2)?.toIntOrNull()
            // Calendar months are zero-based while the stored string is one-based, hence m - 1: a
            // stored month 04 sets Calendar month 3.
            if (y != null && m != null && d != null) cal.set(y, m - 1, d)
        }
        val dialog = DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                val iso = "%04d-%02d-%02d".format(Locale.US, year, month + 1, day)
                // The picker reports a zero-based month, so month + 1 restores the stored form.
                // Month 3 from the picker is written as 04, single-digit days are zero-padded, and
                // Locale.US keeps the digits ASCII.
                viewModel.setBirthday(iso) { ok ->
                    if (ok) Toast.makeText(context, R.string.settings_birthday_saved, Toast.LENGTH_SHORT).show()
                }
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH),
        )
        // Setting maxDate to now keeps future days unselectable.
        dialog.datePicker.maxDate = System.currentTimeMillis()
        if (!current.isNullOrBlank()) {
            // The reset button exists only when a birthday is already stored. It saves null
            // through the same setBirthday call, with its own confirmation toast.
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.settings_birthday_reset)) { _, _ ->
                viewModel.setBirthday(null) { ok ->
                    if (ok) Toast.makeText(context, R.string.settings_birthday_reset_done, Toast.LENGTH_SHORT).show()
                }
            }
        }
        dialog.show()
    }

    /**
     * Asks the view model for a one-time link code and, on success, shows it in a dialog with
     * copy, optional open and close actions. The callback can fire after the user has left the
     * screen, hence the isAdded check before any context access.
     */
    private fun requestTelegramLink() {
        viewModel.requestTelegramLinkCode { data, error ->
            // Skip if the fragment is no longer attached; requireContext() would throw.
            if (!isAdded) return@requestTelegramLinkCode
            // A null payload is treated as an error. The server message is shown if there is one;
            // otherwise a generic text appears.
            if (data == null) {
                val msg = error ?: getString(R.string.settings_error_generic)
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                return@requestTelegramLinkCode
            }
            // A missing code becomes an empty string, so the formatted messages and the copied
            // command still build.
            val code = data.code ?: ""
            val body = buildString {
                append(getString(R.string.settings_telegram_link_code, code))
                append("\n\n")
                // A server-supplied instruction takes precedence over the local template that
                // embeds the code.
                append(data.instruction ?: getString(R.string.settings_telegram_link_instruction, code))
                append("\n\n")
                // The expiry falls back to 15 minutes when the response omits it.
                append(getString(R.string.settings_telegram_link_expires, data.expiresInMinutes ?: 15))
            }
            val builder = MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.settings_telegram_link_title)
                .setMessage(body)
                .setNegativeButton(R.string.settings_telegram_copy_code) { _, _ ->
                    val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clipboard gets the full "/link <code>" command rather than the bare
                    // code, so it can be pasted as is. The toast repeats the code.
                    clipboard.setPrimaryClip(ClipData.newPlainText("ENAF link code", "/link $code"))
                    Toast.makeText(requireContext(), getString(R.string.settings_telegram_copied, code), Toast.LENGTH_SHORT).show()
                }
                .setNeutralButton(R.string.action_close, null)
            val deepLink = data.deepLink
            // The open button is added only for a non-blank deep link. Without one, the dialog
            // offers just copy and close.
            if (!deepLink.isNullOrBlank()) {
                builder.setPositiveButton(R.string.settings_telegram_open) { _, _ ->
                    try {
                        // ACTION_VIEW throws ActivityNotFoundException when no installed app
                        // handles the link. The catch turns that and any other failure into a
                        // toast that still shows the code.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)))
                    } catch (_: Exception) {
                        Toast.makeText(requireContext(), getString(R.string.settings_telegram_not_installed, code), Toast.LENGTH_LONG).show()
                    }
                }
            }
            builder.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh profile each time the screen resumes.
        viewModel.refreshProfile()
        AppUpdater.onResume(requireActivity())
        // If a dialog open was requested and an update is pending, show it.
        if (UpdateChecker.consumeOpenDialogRequest()) {
            // The dialog opens only when the request check returns true and UpdateChecker.pending
            // holds a value. A null pending value shows nothing.
            UpdateChecker.pending.value?.let { pending ->
                AppUpdater.showPendingDialog(requireActivity(), pending)
            }
        }
    }

    /** Manual update check from the version row. */
    private fun checkForUpdate() {
        // The toast gives immediate feedback, because the result arrives later through the
        // callback.
        Toast.makeText(requireContext(), R.string.update_checking, Toast.LENGTH_SHORT).show()
        viewModel.checkAppUpdate { result, errorMessage ->
            if (!isAdded) return@checkAppUpdate // fragment detached while request was in flight
            // A null result ends the check with the server message or a generic update error. On
            // success, execution falls through with a non-null info.
            val info = result ?: run {
                val msg = errorMessage ?: getString(R.string.update_error)
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                return@checkAppUpdate
            }
            // The fetched info goes to UpdateChecker.applyRemote first and then to the update
            // dialog, in that order.
            UpdateChecker.applyRemote(requireContext(), info)
            AppUpdater.showUpdateDialog(requireActivity(), info)
        }
    }

    /**
     * Wire the inline update card.
     *
     * The card has two reactive surfaces:
     *   • the "Update available" header + changelog (driven by [UpdateChecker.pending])
     *   • the progress row + status line (driven by the download state)
     *
     * On CTA tap we hand off to [AppUpdater.startDownload].
     *
     * Observation runs with [repeatOnLifecycle] at `STARTED`, so it pauses while
     * the view is in the background.
     */
    private fun setupUpdateCard() {
        UpdateChecker.load(requireContext())

        // The download button reads pending at tap time. When nothing is pending, the tap does
        // nothing.
        binding.updateCardDownload.setOnClickListener {
            UpdateChecker.pending.value?.let { pending ->
                AppUpdater.startDownload(requireActivity(), pending.url)
            }
        }

        // The view lifecycle scope is cancelled at onDestroyView, so these collectors never
        // outlive the binding they write to.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine because collect suspends until cancelled.
                // Collecting both in one sequential block would never reach the second collector.
                launch {
                    UpdateChecker.pending.collect { pending ->
                        renderUpdateCard(pending)
                    }
                }
                launch {
                    AppUpdater.downloadState.collect { state ->
                        renderDownloadState(state)
                    }
                }
            }
        }
    }

    /**
     * Renders the header part of the card. The _binding guard makes a call after the view is
     * destroyed a no-op instead of a crash.
     */
    internal fun renderUpdateCard(pending: UpdateChecker.PendingUpdate?) {
        val b = _binding ?: return
        if (pending == null) {
            b.updateCard.visibility = View.GONE
            return
        }
        b.updateCardTitle.text = getString(R.string.update_card_title, pending.displayName)
        // A null or whitespace-only changelog becomes empty and hides the changelog view, while
        // the title still shows.
        val notes = pending.changelog?.trim().orEmpty()
        b.updateCardChangelog.text = notes
        b.updateCardChangelog.visibility = if (notes.isEmpty()) View.GONE else View.VISIBLE
        b.updateCard.visibility = View.VISIBLE
    }

    /**
     * Maps each download state onto the card's progress bar, status line and button. Every branch
     * sets the progress and status visibility and the button's enabled flag, so none of them keeps
     * the previous state's value.
     */
    internal fun renderDownloadState(state: AppUpdater.DownloadState) {
        val b = _binding ?: return
        when (state) {
            is AppUpdater.DownloadState.Idle -> {
                b.updateCardProgress.visibility = View.GONE
                b.updateCardStatus.visibility = View.GONE
                b.updateCardDownload.isEnabled = true
            }
            is AppUpdater.DownloadState.Downloading -> {
                b.updateCardProgress.visibility = View.VISIBLE
                // The same progress value feeds both the bar and the status string, so the two
                // always show the same number. Passing true to setProgressCompat animates the
                // change.
                b.updateCardProgress.setProgressCompat(state.progress, true)
                b.updateCardStatus.text = getString(R.string.update_card_downloading, state.progress)
                b.updateCardStatus.visibility = View.VISIBLE
                // The button is disabled only while downloading, so a second tap cannot start
                // another download. Done and Failed re-enable it for a retry.
                b.updateCardDownload.isEnabled = false
            }
            is AppUpdater.DownloadState.Done -> {
                b.updateCardProgress.visibility = View.GONE
                b.updateCardStatus.text = getString(R.string.update_card_done)
                b.updateCardStatus.visibility = View.VISIBLE
                b.updateCardDownload.isEnabled = true
            }
            is AppUpdater.DownloadState.Failed -> {
                b.updateCardProgress.visibility = View.GONE
                // A failure reason from AppUpdater replaces the generic failed text when present.
                b.updateCardStatus.text = state.reason ?: getString(R.string.update_card_failed)
                b.updateCardStatus.visibility = View.VISIBLE
                b.updateCardDownload.isEnabled = true
            }
        }
    }

    /**
     * Takes the first letter of at most the first two space-separated words and uppercases them:
     * "ab cd ef" gives "AC" and "x" gives "X". An empty piece from consecutive spaces still counts
     * as one of the two words but adds no letter, so "ab  cd" gives "A". An empty name gives "U".
     */
    private fun updateAvatarInitials(name: String) {
        val initials = if (name.isNotEmpty()) {
            name.split(" ")
                .take(2)
                .mapNotNull { it.firstOrNull()?.toString() }
                .joinToString("")
                .uppercase()
                .take(2)
        } else {
            "U"
        }
        binding.avatarInitials.text = initials
    }
    
    // ─── Notifications Section ─────────────────────────────────────────────

    private fun setupNotificationsSection() {
        // The observer sets the switch from stored state. CompoundButton calls the listener below
        // only when the checked state actually changes, and such a change made by this observer is
        // also sent back to setNotificationsEnabled.
        viewModel.notificationsEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.notificationsSwitch.isChecked = enabled
        }

        binding.notificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setNotificationsEnabled(isChecked)
        }

        setupAccountChannel()
        setupAccountReminders()
        setupAccountSummary()
        setupAccountQuietHours()
    }

    /**
     * This is the only section that starts loading account notification settings when the view is
     * created. The channel, summary and quiet-hours rows rely on that load, and each loads on tap
     * if it has not finished.
     */
    private fun setupAccountReminders() {
        viewModel.accountReminders.observe(viewLifecycleOwner) { reminders ->
            binding.accountRemindersSummary.text = formatRemindersSummary(reminders)
        }
        viewModel.loadAccountNotificationSettings()
        binding.accountRemindersContainer.setOnClickListener {
            // If settings are not loaded yet, the dialog is opened from the load's completion
            // callback instead, so the draft starts from the account's actual reminders rather
            // than an empty list.
            if (viewModel.accountSettingsLoaded.value == true) {
                showAccountRemindersDialog()
            } else {
                viewModel.loadAccountNotificationSettings { showAccountRemindersDialog() }
            }
        }
    }

    /**
     * Joins each reminder's line with "; ". An empty list shows a single "none" text.
     */
    private fun formatRemindersSummary(reminders: List<ReminderOption>): String {
        if (reminders.isEmpty()) return getString(R.string.settings_reminders_none)
        return reminders.joinToString("; ") { r -> formatReminder(r) }
    }

    private fun formatReminder(r: ReminderOption): String {
        // Plural forms are chosen by r.value, and an unknown unit falls through as its raw string.
        // Minutes and weeks use the _acc plural variants here, whereas showUnitChoice uses _nom
        // ones.
        val unitWord = when (r.unit) {
            "minutes" -> resources.getQuantityString(R.plurals.unit_minutes_acc, r.value)
            "hours" -> resources.getQuantityString(R.plurals.unit_hours, r.value)
            "days" -> resources.getQuantityString(R.plurals.unit_days, r.value)
            "weeks" -> resources.getQuantityString(R.plurals.unit_weeks_acc, r.value)
            else -> r.unit
        }
        // Each line combines the value, the localized unit and the channel label through one
        // template.
        return getString(R.string.settings_reminder_line, r.value, unitWord, channelLabel(r.channel))
    }

    /**
     * Maps channel keys to labels. Two labels come from string resources, email and SMS are fixed
     * text, and null means the reminder follows the account channel. Any other key is shown as is.
     */
    private fun channelLabel(channel: String?): String = when (channel) {
        "telegram" -> getString(R.string.event_detail_reminder_channel_telegram)
        "email" -> "Email"
        "sms" -> "SMS"
        "push" -> getString(R.string.event_detail_reminder_channel_push)
        null -> getString(R.string.reminder_channel_default_short)
        else -> channel
    }

    private fun setupAccountChannel() {
        // A null account channel shows an "unknown" text, not the default label that channelLabel
        // would give for null.
        viewModel.accountChannel.observe(viewLifecycleOwner) { ch ->
            binding.accountChannelSummary.text =
                if (ch == null) getString(R.string.settings_channel_unknown) else channelLabel(ch)
        }
        // Uses the same load-then-open pattern as the reminders row.
        binding.accountChannelContainer.setOnClickListener {
            if (viewModel.accountSettingsLoaded.value == true) {
                showAccountChannelDialog()
            } else {
                viewModel.loadAccountNotificationSettings { showAccountChannelDialog() }
            }
        }
    }

    /**
     * Shows a single-choice list over ReminderConstants.LIVE_CHANNELS. Picking an item saves the
     * channel at once, with no separate confirm.
     */
    private fun showAccountChannelDialog() {
        if (_binding == null) return
        val channels = ReminderConstants.LIVE_CHANNELS.toList()
        val labels = channels.map { channelLabel(it) }.toTypedArray()
        // indexOf returns -1 when the current channel is null or not a live channel, and a -1
        // index makes the list open with nothing checked.
        val checked = channels.indexOf(viewModel.accountChannel.value)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.settings_channel_title)
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                dialog.dismiss()
                // Only the channel argument is passed to the save call. The toast appears only
                // when the callback reports success.
                viewModel.saveAccountNotificationSettings(channel = channels[which]) { ok ->
                    if (ok) Toast.makeText(context, R.string.settings_channel_saved, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Draft-based: edits accumulate locally and are persisted only on Save. */
    private fun showAccountRemindersDialog() {
        if (_binding == null) return
        // Starts the draft from a copy of the current reminders, or from an empty list, so edits
        // never touch the list held in the LiveData.
        val current = viewModel.accountReminders.value?.toMutableList() ?: mutableListOf()
        showAccountRemindersDialog(current)
    }

    /**
     * Every sub-dialog of the add and delete flows ends by calling this overload again with the
     * same draft, so the list always reopens with pending edits. Cancel here drops the draft,
     * since nothing has been saved yet.
     */
    private fun showAccountRemindersDialog(draft: MutableList<ReminderOption>) {
        if (_binding == null) return
        // An empty draft shows one placeholder row, so the dialog still has a list to tap.
        val labels: Array<String> = if (draft.isEmpty()) {
            arrayOf(getString(R.string.settings_reminders_empty_item))
        } else {
            draft.map { formatReminder(it) }.toTypedArray()
        }
        // Save sends draft.toList(), a snapshot, as the reminders argument. The neutral button
        // starts the add flow with the same draft.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_reminders_title)
            .setItems(labels) { _, which ->
                if (draft.isEmpty()) {
                    // Tapping the placeholder just reopens the same dialog, because an item tap
                    // has already dismissed it.
                    showAccountRemindersDialog(draft)
                } else {
                    // which indexes the draft directly, because the labels were built from it in
                    // the same order.
                    val entry = draft[which]
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.settings_reminder_delete_title)
                        .setMessage(formatReminder(entry))
                        .setPositiveButton(R.string.delete) { _, _ ->
                            draft.removeAt(which)
                            // removeAt runs before reopening, so the rebuilt labels no longer
                            // include the entry. Cancel in the confirmation reopens the list with
                            // the draft unchanged.
                            showAccountRemindersDialog(draft)
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> showAccountRemindersDialog(draft) }
                        .show()
                }
            }
            .setNeutralButton(R.string.action_add) { _, _ -> showAddReminderFlow(draft) }
            .setPositiveButton(R.string.save) { _, _ ->
                viewModel.saveAccountNotificationSettings(reminders = draft.toList()) { ok ->
                    if (ok) Toast.makeText(context, R.string.settings_reminders_saved, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Preset list for the reminder interval, scoped to the account defaults screen. */
    private fun showAddReminderFlow(draft: MutableList<ReminderOption>) {
        // The custom-interval label is appended after the resource presets, so its index equals
        // the number of resource entries.
        val presetLabels = resources.getStringArray(R.array.event_reminder_presets) +
            getString(R.string.settings_reminder_other_interval)
        // These values line up with the first five labels of the presets array, e.g. the third
        // label maps to 1 hour. A tap at an index past this list opens the custom interval dialog.
        val presets = listOf(10 to "minutes", 30 to "minutes", 1 to "hours", 1 to "days", 1 to "weeks")
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_reminder_when_title)
            .setItems(presetLabels) { _, which ->
                if (which < presets.size) {
                    val (v, u) = presets[which]
                    showChannelChoice(draft, v, u)
                } else {
                    showCustomIntervalDialog(draft)
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> showAccountRemindersDialog(draft) }
            .show()
    }

    /**
     * Asks for a positive whole number and then hands it to the unit choice. Cancel goes back to
     * the preset list with the draft intact.
     */
    private fun showCustomIntervalDialog(draft: MutableList<ReminderOption>) {
        val input = android.widget.EditText(requireContext()).apply {
            // TYPE_CLASS_NUMBER limits the keyboard to digits, but the text is still parsed and
            // checked on confirm.
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            hint = getString(R.string.settings_reminder_number_hint)
        }
        val container = android.widget.LinearLayout(requireContext()).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            // The LinearLayout wrapper gives the field padding inside the dialog. setPadding takes
            // pixels.
            setPadding(48, 24, 48, 0)
            addView(input)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_reminder_number_title)
            .setView(container)
            .setPositiveButton(R.string.action_next) { _, _ ->
                val v = input.text.toString().trim().toIntOrNull()
                // Blank, non-numeric, zero, negative or too-large-for-Int input fails either
                // toIntOrNull or the > 0 check. The same dialog then reopens after the toast.
                if (v != null && v > 0) {
                    showUnitChoice(draft, v)
                } else {
                    Toast.makeText(context, R.string.error_positive_number, Toast.LENGTH_SHORT).show()
                    showCustomIntervalDialog(draft)
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> showAddReminderFlow(draft) }
            .show()
    }

    private fun showUnitChoice(draft: MutableList<ReminderOption>, value: Int) {
        // Labels run in minutes, hours, days, weeks order, and the tap index is looked up in
        // ReminderConstants.UNITS, so that list must keep the same order. The plural form follows
        // the chosen number.
        val labels = arrayOf(
            resources.getQuantityString(R.plurals.unit_minutes_nom, value),
            resources.getQuantityString(R.plurals.unit_hours, value),
            resources.getQuantityString(R.plurals.unit_days, value),
            resources.getQuantityString(R.plurals.unit_weeks_nom, value),
        )
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_reminder_unit_title)
            .setItems(labels) { _, which ->
                val unit = ReminderConstants.UNITS[which]
                showChannelChoice(draft, value, unit)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> showCustomIntervalDialog(draft) }
            .show()
    }

    /** Third leg of the add flow: optional channel override (null ⇒ follow the account channel). */
    private fun showChannelChoice(draft: MutableList<ReminderOption>, value: Int, unit: String) {
        // null comes first and means the reminder follows the account channel; each live channel
        // follows it. The list index selects the channel stored in the new entry.
        val channels = listOf<String?>(null) + ReminderConstants.LIVE_CHANNELS.toList()
        val labels = channels.map { c ->
            if (c == null) getString(R.string.reminder_channel_default_account) else channelLabel(c)
        }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_reminder_channel_title)
            .setItems(labels) { _, which ->
                val newEntry = ReminderOption(value = value, unit = unit, channel = channels[which])
                // A reminder counts as a duplicate when value, unit and channel all match. A
                // duplicate is not added, but the list still reopens, so no error is shown.
                val exists = draft.any {
                    it.value == newEntry.value && it.unit == newEntry.unit && it.channel == newEntry.channel
                }
                if (!exists) draft.add(newEntry)
                showAccountRemindersDialog(draft)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> showAddReminderFlow(draft) }
            .show()
    }

    private fun setupAccountSummary() {
        viewModel.accountSummary.observe(viewLifecycleOwner) { s ->
            binding.accountSummarySummary.text = formatSummary(s)
        }
        binding.accountSummaryContainer.setOnClickListener {
            if (viewModel.accountSettingsLoaded.value == true) {
                showSummaryDialog()
            } else {
                viewModel.loadAccountNotificationSettings { showSummaryDialog() }
            }
        }
    }

    /**
     * Null or disabled settings read as off. For example, enabled with daysAhead 3 and a first
     * delivery at 09:30 gives the summary line with the plural text for 3 days and 09:30. A
     * daysAhead of 0 or less reads as today only.
     */
    private fun formatSummary(s: SummarySettings?): String {
        if (s == null || !s.enabled) return getString(R.string.settings_summary_off)
        val whenText = if (s.daysAhead <= 0) getString(R.string.settings_summary_today_only)
        else resources.getQuantityString(R.plurals.settings_summary_days_ahead, s.daysAhead, s.daysAhead)
        // Only the first delivery's time is shown, and no delivery yields 08:00.
        val time = s.deliveries.firstOrNull()?.time ?: "08:00"
        return getString(R.string.settings_summary_line, whenText, time)
    }

    /** Draft-based: a single list opens for editing, Save persists all toggled fields. */
    private fun showSummaryDialog() {
        if (_binding == null) return
        val cur = viewModel.accountSummary.value
        val time = cur?.deliveries?.firstOrNull()?.time ?: "08:00"
        val channel = cur?.deliveries?.firstOrNull()?.channel
        // The draft keeps only the first delivery's channel and time, defaulting to a null channel
        // and 08:00. A missing summary starts disabled with one day ahead.
        val draft = SummarySettings(
            enabled = cur?.enabled ?: false,
            daysAhead = cur?.daysAhead ?: 1,
            deliveries = listOf(SummaryDelivery(channel = channel, time = time)),
        )
        showSummaryDialog(draft)
    }

    /**
     * Rebuilds the three-item list from the draft each time. Each edit makes a copy of
     * SummarySettings and reopens this dialog, so Cancel in a sub-dialog returns to the draft as
     * it was before that edit.
     */
    private fun showSummaryDialog(draft: SummarySettings) {
        if (_binding == null) return
        val curTime = draft.deliveries.firstOrNull()?.time ?: "08:00"
        // Zero or less shows the today-only text instead of a number.
        val daysLabel = if (draft.daysAhead <= 0) getString(R.string.settings_summary_today_only)
        else draft.daysAhead.toString()
        val items = arrayOf(
            getString(if (draft.enabled) R.string.settings_summary_enabled_item else R.string.settings_summary_disabled_item),
            getString(R.string.settings_summary_days_item, daysLabel),
            getString(R.string.settings_summary_time_item, curTime),
        )
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_summary_title)
            .setItems(items) { _, which ->
                when (which) {
                    // Toggling reopens the list at once with the flipped flag. Nothing is saved
                    // until Save.
                    0 -> showSummaryDialog(draft.copy(enabled = !draft.enabled))
                    1 -> showDaysAheadDialog(draft)
                    else -> showSummaryTimePicker(draft)
                }
            }
            .setPositiveButton(R.string.save) { _, _ ->
                viewModel.saveAccountNotificationSettings(summary = draft) { ok ->
                    if (ok) Toast.makeText(context, R.string.settings_summary_saved, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Edits daysAhead through a number field pre-filled with the current value. Cancel returns to
     * the summary list unchanged.
     */
    private fun showDaysAheadDialog(draft: SummarySettings) {
        val input = android.widget.EditText(requireContext()).apply {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            setText(draft.daysAhead.toString())
            hint = getString(R.string.settings_summary_days_hint)
        }
        val container = android.widget.LinearLayout(requireContext()).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
            addView(input)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_summary_days_title)
            .setView(container)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val v = (input.text.toString().trim().toIntOrNull() ?: draft.daysAhead).coerceIn(0, 31)
                // Unparseable input keeps the current value, and the result is clamped to 0..31.
                // So 45 becomes 31, and an empty field leaves the value as it was.
                showSummaryDialog(draft.copy(daysAhead = v))
            }
            .setNegativeButton(R.string.cancel) { _, _ -> showSummaryDialog(draft) }
            .show()
    }

    private fun showSummaryTimePicker(draft: SummarySettings) {
        val curTime = draft.deliveries.firstOrNull()?.time ?: "08:00"
        val channel = draft.deliveries.firstOrNull()?.channel
        // The picker opens at the stored time, or at 08:00 when that time cannot be parsed.
        val (h, m) = parseHm(curTime, 8, 0)
        // Picking a time also turns the summary on and keeps the existing channel, replacing the
        // delivery list with one entry. The 24-hour flag matches the "HH:mm" string written back.
        TimePickerDialog(requireContext(), { _, hh, mm ->
            val newTime = "%02d:%02d".format(Locale.US, hh, mm)
            showSummaryDialog(
                draft.copy(enabled = true, deliveries = listOf(SummaryDelivery(channel = channel, time = newTime)))
            )
        }, h, m, true).show()
    }

    /**
     * Uses the same load-then-open pattern as the other account rows.
     */
    private fun setupAccountQuietHours() {
        viewModel.accountQuietHours.observe(viewLifecycleOwner) { q ->
            binding.accountQuietHoursSummary.text = formatQuietHours(q)
        }
        binding.accountQuietHoursContainer.setOnClickListener {
            if (viewModel.accountSettingsLoaded.value == true) {
                showQuietHoursDialog()
            } else {
                viewModel.loadAccountNotificationSettings { showQuietHoursDialog() }
            }
        }
    }

    /**
     * null means quiet hours are off; otherwise start and end are shown as stored.
     */
    private fun formatQuietHours(q: QuietHours?): String =
        if (q == null) getString(R.string.settings_quiet_off)
        else getString(R.string.settings_quiet_range, q.start, q.end)

    private fun showQuietHoursDialog() {
        if (_binding == null) return
        val cur = viewModel.accountQuietHours.value
        // With no quiet hours the list has one enable item; with them it has change and disable.
        // Index 1 therefore means disable only in the second case, which the tap handler checks
        // through cur.
        val options = if (cur == null) arrayOf(getString(R.string.settings_quiet_enable))
        else arrayOf(getString(R.string.settings_quiet_change), getString(R.string.settings_quiet_disable))
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_quiet_title)
            .setItems(options) { _, which ->
                if (cur != null && which == 1) {
                    // Disabling sends a QuietHours with empty start and end rather than null.
                    viewModel.saveAccountNotificationSettings(quietHours = QuietHours("", "")) { ok ->
                        if (ok) Toast.makeText(context, R.string.settings_quiet_disabled_toast, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Enable and change share one path: pick the start, then the end, and save
                    // once both are chosen.
                    pickQuietStart(cur)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun pickQuietStart(cur: QuietHours?) {
        // The start picker defaults to 22:00 when nothing is stored or the stored value cannot be
        // parsed.
        val (h, m) = parseHm(cur?.start, 22, 0)
        TimePickerDialog(requireContext(), { _, hh, mm ->
            val start = "%02d:%02d".format(Locale.US, hh, mm)
            pickQuietEnd(start, cur)
        }, h, m, true).show()
    }

    private fun pickQuietEnd(start: String, cur: QuietHours?) {
        // The end picker defaults to 07:00. No order is enforced between start and end, so a range
        // like 22:00 to 07:00 spans midnight.
        val (h, m) = parseHm(cur?.end, 7, 0)
        TimePickerDialog(requireContext(), { _, hh, mm ->
            val end = "%02d:%02d".format(Locale.US, hh, mm)
            // Saving happens only after the end is picked, so dismissing the end picker discards
            // the chosen start.
            viewModel.saveAccountNotificationSettings(quietHours = QuietHours(start, end)) { ok ->
                if (ok) Toast.makeText(context, R.string.settings_quiet_saved, Toast.LENGTH_SHORT).show()
            }
        }, h, m, true).show()
    }

    /** Parse an "HH:MM" string into a (hour, minute) pair, falling back to the given defaults. */
    private fun parseHm(s: String?, defH: Int, defM: Int): Pair<Int, Int> {
        // A null string returns the defaults at once.
        val parts = s?.split(":") ?: return defH to defM
        // Each part falls back on its own: "7:30" gives (7, 30), "9" gives (9, defM) and "ab:15"
        // gives (defH, 15).
        return (parts.getOrNull(0)?.toIntOrNull() ?: defH) to (parts.getOrNull(1)?.toIntOrNull() ?: defM)
    }
    
    // ─── Sync Section ──────────────────────────────────────────────────────
    
    private fun setupSyncSection() {
        // Auto sync switch
        viewModel.autoSyncEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.syncSwitch.isChecked = enabled
        }
        
        // The listener persists the switch state and dims or restores the interval row to match.
        binding.syncSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setAutoSyncEnabled(isChecked)
            updateSyncDependentUI(isChecked)
        }
        
        // Sync interval spinner
        setupSyncIntervalSpinner()
        
        // Last sync time
        updateLastSyncTimeDisplay()
        // The direct call above fills the text immediately, and this observer refreshes it on each
        // change.
        viewModel.lastSyncTime.observe(viewLifecycleOwner) {
            updateLastSyncTimeDisplay()
        }

        // System calendar sync
        setupSystemCalendarSwitch()
    }
    
    private fun setupSystemCalendarSwitch() {
        // The switch shows as on only when the preference is on and both calendar permissions are
        // still held, so a permission revoked in system settings shows as off.
        binding.systemCalendarSwitch.isChecked = viewModel.isSystemCalendarSyncEnabled 
            && CalendarProviderHelper.hasPermissions(requireContext())
        
        // The initial isChecked is assigned before this listener exists, so it triggers neither a
        // sync nor a permission request.
        binding.systemCalendarSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Check permissions first
                if (CalendarProviderHelper.hasPermissions(requireContext())) {
                    viewModel.setSystemCalendarSyncEnabled(true)
                    viewModel.syncSystemCalendar()
                    Toast.makeText(context, R.string.system_calendar_sync_enabled, Toast.LENGTH_SHORT).show()
                } else {
                    // Request permissions
                    calendarPermissionLauncher.launch(arrayOf(
                        android.Manifest.permission.READ_CALENDAR,
                        android.Manifest.permission.WRITE_CALENDAR
                    ))
                }
            } else {
                // Turning the switch off acts only if sync was enabled: it clears the flag,
                // removes the system calendars and confirms. Otherwise, as after a denied
                // permission request, the change is silent.
                if (viewModel.isSystemCalendarSyncEnabled) {
                    viewModel.setSystemCalendarSyncEnabled(false)
                    viewModel.removeSystemCalendars()
                    Toast.makeText(context, R.string.system_calendar_sync_disabled, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    private fun setupSyncIntervalSpinner() {
        val intervals = resources.getStringArray(R.array.settings_sync_interval_options).toList()
        // Minutes per option, lined up with settings_sync_interval_options, so that array needs
        // four entries in the same order.
        val intervalValues = listOf(15, 30, 60, 120)
        
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, intervals)
        binding.syncIntervalSpinner.adapter = adapter
        
        viewModel.syncIntervalMinutes.observe(viewLifecycleOwner) { minutes ->
            val index = intervalValues.indexOf(minutes)
            // A stored interval that is not in the list leaves the spinner on its current item.
            if (index >= 0) {
                binding.syncIntervalSpinner.setSelection(index)
            }
        }
        
        binding.syncIntervalSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The chosen position is saved as minutes, e.g. position 2 saves 60. A selection
                // set by the observer above also arrives here and writes its value back.
                viewModel.setSyncIntervalMinutes(intervalValues[position])
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }
    
    private fun updateLastSyncTimeDisplay() {
        // null and 0 both mean no sync has happened yet, and both show the "never" text.
        val lastSync = viewModel.lastSyncTime.value ?: 0L
        binding.lastSyncTimeText.text = if (lastSync > 0) {
            val calendar = Calendar.getInstance().apply { timeInMillis = lastSync }
            // Formats the device's local time as day.month.year hours:minutes with a 24-hour
            // clock.
            android.text.format.DateFormat.format("dd.MM.yyyy HH:mm", calendar).toString()
        } else {
            getString(R.string.settings_never)
        }
    }
    
    private fun updateSyncDependentUI(syncEnabled: Boolean) {
        // Dims the interval row to half opacity and disables it while auto sync is off.
        binding.syncIntervalContainer.alpha = if (syncEnabled) 1f else 0.5f
        binding.syncIntervalContainer.isEnabled = syncEnabled
    }
    
    // ─── Display Section ───────────────────────────────────────────────────

    // Stored theme modes paralleled to settings_theme_options array (Dark, Light, System)
    private val themeModes = intArrayOf(1, 2, 0)

    /**
     * Looks up the label by the mode's position in themeModes. An unknown mode maps to index 0,
     * the first label, and an array too short for the index yields an empty string.
     */
    private fun themeLabel(mode: Int): String {
        val labels = resources.getStringArray(R.array.settings_theme_options)
        val idx = themeModes.indexOf(mode).coerceAtLeast(0)
        return labels.getOrElse(idx) { "" }
    }

    private fun setupThemeSelector() {
        // The theme is read and written through PreferencesManager directly, not through the view
        // model.
        val prefs = PreferencesManager(requireContext())
        binding.themeSummary.text = themeLabel(prefs.themeMode)
        binding.themeContainer.setOnClickListener {
            val labels = resources.getStringArray(R.array.settings_theme_options)
            // The same indexOf and coerce rule preselects the stored mode, falling back to the
            // first option.
            val checked = themeModes.indexOf(prefs.themeMode).coerceAtLeast(0)
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.settings_theme_title)
                .setSingleChoiceItems(labels, checked) { dialog, which ->
                    val mode = themeModes[which]
                    // The new mode is stored and the summary updated before setDefaultNightMode,
                    // which can recreate running activities.
                    prefs.themeMode = mode
                    binding.themeSummary.text = themeLabel(mode)
                    // Stored 0 follows the system, 2 forces light, and any other value, including
                    // 1, forces dark.
                    AppCompatDelegate.setDefaultNightMode(
                        when (mode) {
                            0 -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                            2 -> AppCompatDelegate.MODE_NIGHT_NO
                            else -> AppCompatDelegate.MODE_NIGHT_YES
                        }
                    )
                    dialog.dismiss()
                }
                .show()
        }
    }

    private fun setupDisplaySection() {
        setupThemeSelector()
        setupWeekStartToggle()
        setupTimezone()
    }
    
    private fun setupWeekStartToggle() {
        // A stored 1 checks Monday and a stored 7 checks Sunday. Any other value leaves the toggle
        // as it is.
        viewModel.weekStartDay.observe(viewLifecycleOwner) { day ->
            when (day) {
                1 -> binding.weekStartToggleGroup.check(binding.weekMonday.id)
                7 -> binding.weekStartToggleGroup.check(binding.weekSunday.id)
            }
        }
        
        // Only checked events are acted on; the group's report that the previous button was
        // unchecked is ignored. A check made by the observer above also reaches here and writes
        // the same day back.
        binding.weekStartToggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                // An unknown button id defaults to 1, the same value as Monday.
                val day = when (checkedId) {
                    binding.weekMonday.id -> 1
                    binding.weekSunday.id -> 7
                    else -> 1
                }
                viewModel.setWeekStartDay(day)
            }
        }
    }
    
    private fun setupTimezone() {
        viewModel.userTimezone.observe(viewLifecycleOwner) { timezone ->
            binding.timezoneText.text = timezone
        }
        
        binding.timezoneContainer.setOnClickListener {
            showTimezoneDialog()
        }
    }
    
    private fun showTimezoneDialog() {
        val timezones = TimeZone.getAvailableIDs().toList()
        val commonTimezones = listOf(
            "Europe/Moscow", "Europe/London", "Europe/Paris",
            "America/New_York", "America/Los_Angeles", "America/Chicago",
            "Asia/Tokyo", "Asia/Shanghai", "Asia/Hong_Kong", "Asia/Singapore",
            "Australia/Sydney", "Pacific/Auckland"
        )
        
        // Common zones come first, then every other ID the runtime reports. The filter already
        // keeps common names out of the second part, and distinct removes repeats within the
        // common list.
        val items = (commonTimezones + timezones.filter { it !in commonTimezones }).distinct()
        
        // The tap index reads from the same items list the labels were built from, and the chosen
        // ID is passed to setUserTimezone as is.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_timezone_title)
            .setItems(items.toTypedArray()) { _, which ->
                viewModel.setUserTimezone(items[which])
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    
    // ─── Calendar Section ──────────────────────────────────────────────────
    
    private fun setupCalendarSection() {
        // An empty list leaves the spinner untouched, keeping any previous adapter.
        viewModel.calendars.observe(viewLifecycleOwner) { calendars ->
            if (calendars.isEmpty()) return@observe

            // Personal calendars get a personal label; group calendars show the
            // group name, falling back to a default circle name when missing.
            val displayNames = calendars.map { cal ->
                if (cal.groupId == null) {
                    getString(R.string.calendar_label_personal, cal.name)
                } else {
                    val circleName = cal.groupName ?: getString(R.string.circle_default_name)
                    getString(R.string.calendar_label_group, circleName, cal.name)
                }
            }
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, displayNames)
            binding.defaultCalendarSpinner.adapter = adapter

            // -1 stands for no default when the value is null. When no calendar matches,
            // indexOfFirst also returns -1, and nothing is preselected.
            val defaultId = viewModel.defaultCalendarId.value ?: -1
            val selectedIndex = calendars.indexOfFirst { it.id == defaultId }
            if (selectedIndex >= 0) binding.defaultCalendarSpinner.setSelection(selectedIndex)

            // The listener is replaced on each emission, so the position always indexes the list
            // this adapter was built from. Setting a new adapter or selection can also trigger it,
            // which saves the calendar now shown.
            binding.defaultCalendarSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        viewModel.setDefaultCalendarId(calendars[position].id)
                    }
                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }
        }
    }
    
    // ─── Actions Section ───────────────────────────────────────────────────
    
    private fun setupActionsSection() {
        // Conflicts opens through the navigation graph, while the import and integration buttons
        // start separate activities.
        binding.conflictsButton.setOnClickListener {
            findNavController().navigate(R.id.navigation_conflicts)
        }
        
        binding.importButton.setOnClickListener {
            startActivity(Intent(requireContext(), ImportActivity::class.java))
        }
        
        binding.yandexButton.setOnClickListener {
            startActivity(Intent(requireContext(), YandexActivity::class.java))
        }
        
        binding.gametaskButton.setOnClickListener {
            startActivity(Intent(requireContext(), GametaskActivity::class.java))
        }
        
        binding.manageSessions.setOnClickListener { showSessionsDialog() }
        
        binding.clearCacheButton.setOnClickListener { showClearCacheDialog() }
        
        binding.aboutButton.setOnClickListener { showAboutDialog() }
    }

    /**
     * Loads sessions asynchronously and shows them in a list. The _binding check inside the
     * callback drops results that arrive after the view is gone.
     */
    private fun showSessionsDialog() {
        viewModel.loadSessions { sessions ->
            if (_binding == null) return@loadSessions
            // An empty list gets a plain message dialog instead of an empty chooser.
            if (sessions.isEmpty()) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.settings_sessions_title)
                    .setMessage(R.string.settings_sessions_empty)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                return@loadSessions
            }
            // Read once for all rows. Each session's id is converted to a string and compared with
            // it to mark the current session.
            val currentId = viewModel.currentSessionId()
            val labels = sessions.map { s ->
                val name = s.deviceName ?: s.platform ?: getString(R.string.settings_session_unknown_device)
                val platform = s.platform
                // The name falls back from device name to platform to a generic label. The
                // platform is appended in parentheses only when it exists and differs from the
                // device name.
                val device = if (platform != null && platform != s.deviceName) " ($platform)" else ""
                // Keeps the first 16 characters of the timestamp, which is up to the minutes in
                // the ISO form, and replaces the T separator with a space.
                val last = s.lastAccessedAt.take(16).replace("T", " ")
                val current = if (s.id.toString() == currentId) getString(R.string.settings_session_current_mark) else ""
                "$name$device — $last$current"
            }.toTypedArray()
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.settings_sessions_title_count, sessions.size))
                .setItems(labels) { _, which ->
                    val session = sessions[which]
                    // The confirmation shows a different warning when the chosen row is the
                    // current session.
                    val isCurrent = session.id.toString() == currentId
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.settings_session_end_title)
                        .setMessage(labels[which] + if (isCurrent) getString(R.string.settings_session_end_current_warning) else getString(R.string.settings_session_end_other))
                        .setPositiveButton(R.string.settings_session_end_action) { _, _ ->
                            viewModel.revokeSession(session.id.toString()) { ok ->
                                if (ok) {
                                    Toast.makeText(context, R.string.settings_session_ended, Toast.LENGTH_SHORT).show()
                                    // After a successful revoke, the list is loaded and shown
                                    // again if the view still exists, so the ended session
                                    // disappears.
                                    if (_binding != null) showSessionsDialog()
                                }
                            }
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
                .setNegativeButton(R.string.action_close, null)
                .show()
        }
    }
    
    private fun showClearCacheDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_clear_cache_title)
            .setMessage(R.string.settings_clear_cache_message)
            .setPositiveButton(R.string.settings_clear_cache_action) { _, _ ->
                viewModel.clearCache()
                // The toast appears right after clearCache is called, without waiting for any
                // result.
                Toast.makeText(context, R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    
    /**
     * Shows the installed build's version name and code.
     */
    private fun showAboutDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_about_title)
            .setMessage(getString(R.string.settings_about_message, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
    
    // ─── Logout ────────────────────────────────────────────────────────────
    
    private fun setupLogout() {
        binding.logoutButton.setOnClickListener { showLogoutDialog() }
    }
    
    /**
     * Logout runs in the fragment's lifecycleScope rather than the view's, so the coroutine keeps
     * going if the view is destroyed while it waits on join.
     */
    private fun showLogoutDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_logout_title)
            .setMessage(R.string.settings_logout_message)
            .setPositiveButton(R.string.logout) { _, _ ->
                lifecycleScope.launch {
                    // Restart the app from its entry screen once logout has cleared the session
                    viewModel.logout().join()
                    val ctx = requireContext()
                    // The launch intent starts the app's entry activity, and NEW_TASK with
                    // CLEAR_TASK removes every activity of the old task. If the package has no
                    // launch intent, this step is skipped.
                    ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)?.let { intent ->
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
                    // Finishing the current activity also covers the case where no launch intent
                    // was found.
                    requireActivity().finish()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so views are not held after the view is destroyed. Callbacks that
        // outlive the view check _binding or isAdded instead of using binding.
        _binding = null
    }
}
