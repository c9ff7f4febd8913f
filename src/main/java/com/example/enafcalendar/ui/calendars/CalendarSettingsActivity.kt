/*
 * Provides the settings screen for one calendar: name, description, colour, visibility for group
 * calendars, notifications, custom reminders, the daily summary and .ics export. onCreate reads
 * the calendar id and group flag from the intent, wires every control, then asks the view model to
 * load the calendar, whose LiveData fills the form once. Toggles and dialogs push changes to view
 * model setters straight away, while name, description and colour are sent only by the save
 * button. Reminders are edited through a chain of dialogs that pass one mutable draft list and
 * publish it only on Apply. Export and save outcomes arrive as one-shot results that are cleared
 * after handling, and formFilled plus selectedColor survive recreation through instance state.
 */
package com.example.enafcalendar.ui.calendars

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.ReminderConstants
import com.example.enafcalendar.data.remote.models.ReminderOption
import com.example.enafcalendar.databinding.ActivityCalendarSettingsBinding
import com.example.enafcalendar.utils.EnafPalette
import com.example.enafcalendar.utils.EventColorResolver
import com.example.enafcalendar.utils.NetworkUtils
import com.example.enafcalendar.utils.PaletteDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlin.math.max

/**
 * The annotation argument names the real superclass, and the generated
 * Hilt_CalendarSettingsActivity sits between it and this class, which lets viewModels() obtain a
 * Hilt-built view model.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class CalendarSettingsActivity : Hilt_CalendarSettingsActivity() {

    companion object {
        private const val TAG = "CalendarSettings"
        /**
         * Intent extra keys read in onCreate; a missing calendar id falls back to -1.
         */
        const val EXTRA_CALENDAR_ID = "calendar_id"
        const val EXTRA_IS_GROUP = "is_group"
        /**
         * Bundle keys written in onSaveInstanceState and read back in onCreate.
         */
        private const val STATE_SELECTED_COLOR = "selected_color"
        private const val STATE_FORM_FILLED = "form_filled"
    }

    private lateinit var binding: ActivityCalendarSettingsBinding
    private val viewModel: CalendarSettingsViewModel by viewModels()

    /**
     * Only a value above zero triggers loading and allows export, but save passes whatever value
     * is held, including -1.
     */
    private var calendarId: Int = -1
    /**
     * Hex string of the chosen colour, or null when none is set; it stays in the activity rather
     * than the view model and reaches the server only through saveCalendarSettings.
     */
    private var selectedColor: String? = null
    /**
     * Becomes true the first time the loaded calendar fills the inputs, so later emissions or a
     * recreated screen cannot overwrite what the user has typed or picked.
     */
    private var formFilled: Boolean = false
    /**
     * Maps each stored value to its label, and list order gives the dialog item indices; lazy
     * defers the getString calls until first use.
     */
    private val visibilityOptions by lazy {
        listOf(
            "default" to getString(R.string.cal_visibility_default),
            "public" to getString(R.string.cal_visibility_public),
            "hidden" to getString(R.string.cal_visibility_hidden),
        )
    }
    /**
     * Starts from the intent extra and is replaced by groupId != null once the calendar loads.
     */
    private var isGroupCalendar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCalendarSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        calendarId = intent.getIntExtra(EXTRA_CALENDAR_ID, -1)
        isGroupCalendar = intent.getBooleanExtra(EXTRA_IS_GROUP, false)
        // Restored before the setup calls so the colour picker's first draw already shows the
        // restored colour.
        if (savedInstanceState != null) {
            formFilled = savedInstanceState.getBoolean(STATE_FORM_FILLED, false)
            selectedColor = savedInstanceState.getString(STATE_SELECTED_COLOR)
        }

        setupToolbar()
        setupColorPicker()
        setupVisibility()
        setupNotifications()
        setupExport()
        setupSaveButton()
        observeViewModel()

        // With no positive id nothing loads, and the form stays empty apart from restored state.
        if (calendarId > 0) {
            viewModel.loadCalendar(calendarId)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.calendar_settings_open)
    }

    private fun setupColorPicker() {
        // The callback receives null when the dialog closes without a pick, and the current colour
        // is then kept.
        binding.colorPickerContainer.setOnClickListener {
            PaletteDialog.show(
                context = this,
                title = getString(R.string.calendar_color_dialog_title),
                selectedColorHex = selectedColor,
            ) { hex ->
                if (hex != null) {
                    selectedColor = hex
                    updateColorPickerUI()
                }
            }
        }
        // On a fresh start this is first drawn with selectedColor still null, so the outline
        // colour and "not set" label show until a calendar loads.
        updateColorPickerUI()
    }

    private fun updateColorPickerUI() {
        // Used whenever selectedColor is null or parseHex cannot read it.
        val fallback = ContextCompat.getColor(this, R.color.theme_outline)
        binding.calendarColorDot.background =
            PaletteDialog.dot(EventColorResolver.parseHex(selectedColor) ?: fallback)

        // Labels are chosen in order: a palette swatch's own name, then "custom" for any readable
        // hex that is not in the palette, then "not set"; a null colour reaches the last case.
        val swatch = EnafPalette.find(selectedColor)
        binding.calendarColorLabel.text = when {
            swatch != null -> getString(swatch.nameRes)
            EventColorResolver.parseHex(selectedColor) != null -> getString(R.string.event_color_custom)
            else -> getString(R.string.calendar_color_not_set)
        }
    }

    private fun setupVisibility() {
        // Hidden unless the intent marks a group calendar; observeViewModel sets it again from the
        // loaded calendar.
        binding.visibilityCard.isVisible = isGroupCalendar
        binding.visibilityButton.setOnClickListener { showVisibilityDialog() }
    }

    private fun showVisibilityDialog() {
        val labels = visibilityOptions.map { it.second }.toTypedArray()
        // A null value counts as "default"; an unknown value makes indexOfFirst return -1, which
        // max clamps to 0 so the first item is pre-checked.
        val currentVisibility = viewModel.visibility.value ?: "default"
        val currentIndex = visibilityOptions.indexOfFirst { it.first == currentVisibility }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.cal_visibility_title)
            .setSingleChoiceItems(labels, max(0, currentIndex)) { dialog, which ->
                val (value, label) = visibilityOptions[which]
                // Updates the view model and the button label at once; the visibility observer
                // writes the same label when the value is emitted.
                viewModel.setVisibility(value)
                binding.visibilityButton.text = label
                dialog.dismiss()
            }
            .show()
    }

    private fun setupNotifications() {
        binding.calendarNotificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setNotificationsEnabled(isChecked)
            // Dim the custom reminders row while the switch is on.
            binding.calCustomRemindersContainer.alpha = if (isChecked) 0.5f else 1f
        }
        // Opens with a fresh draft copied from the view model each time.
        binding.calCustomRemindersContainer.setOnClickListener {
            showCalendarRemindersDialog()
        }
        binding.dailySummarySwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setDailySummary(isChecked)
        }
    }

    /** Compact one-line summary of a reminder list, entries joined with "; ". */
    private fun formatRemindersSummary(reminders: List<ReminderOption>): String {
        // For example, two rules produce "<first rule>; <second rule>".
        if (reminders.isEmpty()) return getString(R.string.settings_reminders_none)
        return reminders.joinToString("; ") { formatReminder(it) }
    }

    private fun formatReminder(r: ReminderOption): String {
        // Minutes and weeks take the accusative plural resources and hours and days a single form;
        // an unrecognised unit is printed as its raw string.
        val unitWord = when (r.unit) {
            "minutes" -> resources.getQuantityString(R.plurals.unit_minutes_acc, r.value)
            "hours" -> resources.getQuantityString(R.plurals.unit_hours, r.value)
            "days" -> resources.getQuantityString(R.plurals.unit_days, r.value)
            "weeks" -> resources.getQuantityString(R.plurals.unit_weeks_acc, r.value)
            else -> r.unit
        }
        return getString(
            R.string.settings_reminder_line,
            r.value,
            unitWord,
            channelLabel(r.channel),
        )
    }

    private fun channelLabel(channel: String?): String =
        when (channel) {
            // Null means the account's default delivery channel; unknown channel strings are shown
            // as they are.
            null -> getString(R.string.reminder_channel_default_short)
            "push" -> getString(R.string.event_detail_reminder_channel_push)
            "telegram" -> getString(R.string.event_detail_reminder_channel_telegram)
            "sms" -> "SMS"
            "email" -> "Email"
            else -> channel
        }

    /**
     * Calendar-level reminder editor. Starts from the currently-applied list and
     * stays open for multi-edit (tap a row to delete, "Add" to append via the
     * guided flow, "Apply" to publish the list).
     */
    private fun showCalendarRemindersDialog(
        draft: MutableList<ReminderOption> = viewModel.customReminders.value.orEmpty().toMutableList(),
    ) {
        // When called without an argument, the draft is a copy of the view model's list, so edits
        // leave the view model untouched until Apply; every reopening passes the same draft on. An
        // empty draft shows one placeholder row.
        val labels: Array<CharSequence> = if (draft.isEmpty()) {
            arrayOf(getString(R.string.settings_reminders_empty_item))
        } else {
            draft.map { formatReminder(it) }.toTypedArray()
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.cal_reminders_title)
            .setItems(labels) { _, which ->
                if (draft.isEmpty()) {
                    // The placeholder row has nothing to delete, so tapping it just reopens the
                    // list.
                    showCalendarRemindersDialog(draft)
                } else {
                    // which indexes the draft directly because the labels were built from it in
                    // the same order.
                    val item = draft[which]
                    MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.settings_reminder_delete_title)
                        .setMessage(formatReminder(item))
                        .setPositiveButton(R.string.delete) { _, _ ->
                            draft.removeAt(which)
                            // Every route back reopens the list with this draft, so deletions and
                            // additions build up until Apply publishes them or Cancel drops them.
                            showCalendarRemindersDialog(draft)
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->
                            showCalendarRemindersDialog(draft)
                        }
                        .show()
                }
            }
            .setNeutralButton(R.string.action_add) { _, _ -> showAddReminderFlow(draft) }
            .setPositiveButton(R.string.action_apply) { _, _ ->
                // Publish the whole list.
                viewModel.setCustomReminders(draft.toList())
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** First step of adding a reminder: a preset interval goes straight to the
     * channel choice, "other interval" asks for a custom number. */
    private fun showAddReminderFlow(draft: MutableList<ReminderOption>) {
        // The string array plus one extra final label; indices below presets.size map to presets
        // by position, so the array must list the same intervals in the same order.
        val presetLabels =
            resources.getStringArray(R.array.event_reminder_presets)
                .plus(getString(R.string.settings_reminder_other_interval))
        val presets = listOf(
            10 to "minutes",
            30 to "minutes",
            1 to "hours",
            1 to "days",
            1 to "weeks",
        )
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.settings_reminder_when_title)
            .setItems(presetLabels) { _, which ->
                if (which < presets.size) {
                    val (value, unit) = presets[which]
                    showChannelChoice(draft, value, unit)
                } else {
                    showCustomIntervalDialog(draft)
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                showCalendarRemindersDialog(draft)
            }
            .show()
    }

    /** Type a custom positive number for the interval. */
    private fun showCustomIntervalDialog(draft: MutableList<ReminderOption>) {
        // TYPE_CLASS_NUMBER without the signed flag offers digits only, but the field can still be
        // left empty.
        val input = EditText(this).apply {
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            hint = getString(R.string.settings_reminder_number_hint)
        }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Padding values are raw pixels, not dp.
            setPadding(48, 24, 48, 0)
            addView(input)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.settings_reminder_number_title)
            .setView(container)
            .setPositiveButton(R.string.action_next) { _, _ ->
                val value = input.text.toString().trim().toIntOrNull()
                if (value == null || value <= 0) {
                    Toast.makeText(
                        this,
                        R.string.error_positive_number,
                        Toast.LENGTH_SHORT,
                    ).show()
                    showCustomIntervalDialog(draft)
                } else {
                    showUnitChoice(draft, value)
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> showAddReminderFlow(draft) }
            .show()
    }

    /** Pick the unit for a typed number. Labels are pluralised
     * from the count. */
    private fun showUnitChoice(draft: MutableList<ReminderOption>, value: Int) {
        // Item order must match ReminderConstants.UNITS because idx indexes it directly; labels
        // use the nominative forms for the typed count, while the summary uses the accusative
        // ones.
        val unitLabels: Array<CharSequence> = arrayOf(
            resources.getQuantityString(R.plurals.unit_minutes_nom, value),
            resources.getQuantityString(R.plurals.unit_hours, value),
            resources.getQuantityString(R.plurals.unit_days, value),
            resources.getQuantityString(R.plurals.unit_weeks_nom, value),
        )
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.settings_reminder_unit_title)
            .setItems(unitLabels) { _, idx ->
                showChannelChoice(draft, value, ReminderConstants.UNITS[idx])
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                showCustomIntervalDialog(draft)
            }
            .show()
    }

    /** Deliver via the account default (null) or one specific channel.
     * Appends the finished rule to [draft] unless it is already there and
     * returns to the list for multi-edit. */
    private fun showChannelChoice(
        draft: MutableList<ReminderOption>,
        value: Int,
        unit: String,
    ) {
        // Null comes first as the account default, so idx 0 builds a rule with no channel and
        // later indices follow LIVE_CHANNELS.
        val channels: List<String?> = listOf(null) + ReminderConstants.LIVE_CHANNELS
        val channelLabels: Array<CharSequence> = channels.map { channel ->
            if (channel == null) {
                getString(R.string.reminder_channel_default_account)
            } else {
                channelLabel(channel)
            }
        }.toTypedArray()
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.settings_reminder_channel_title)
            .setItems(channelLabels) { _, idx ->
                val option = ReminderOption(
                    value = value,
                    unit = unit,
                    channel = channels[idx],
                )
                // A duplicate needs the same value, unit and channel: adding "10 minutes, push"
                // twice keeps one entry, but "10 minutes, default" and "60 minutes" versus "1
                // hours" all count as separate rules.
                val isDup = draft.any {
                    it.value == option.value &&
                        it.unit == option.unit &&
                        it.channel == option.channel
                }
                if (!isDup) draft.add(option)
                showCalendarRemindersDialog(draft)
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                showAddReminderFlow(draft)
            }
            .show()
    }

    private fun setupExport() {
        binding.exportIcsButton.setOnClickListener {
            // Export needs a loaded server calendar id.
            if (calendarId <= 0) {
                Toast.makeText(this, R.string.cal_not_loaded, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The outcome arrives through the exporting and exportResult observers.
            viewModel.exportCalendar(calendarId)
        }
    }

    /** Write the .ics bytes to the app cache and hand them to the system share
     * sheet through the FileProvider. */
    private fun shareIcs(bytes: ByteArray) {
        try {
            // The mkdirs result is ignored; if the directory cannot be made, writeBytes throws and
            // the catch below reports it.
            val dir = File(cacheDir, "exports").apply { mkdirs() }
            // The same calendar name reuses the same file, so a repeated export overwrites the
            // earlier one.
            val file = File(dir, "${safeFileName()}.ics")
            file.writeBytes(bytes)
            // getUriForFile throws unless a provider with this authority exists and its paths
            // cover the exports cache directory.
            val uri = FileProvider.getUriForFile(
                this,
                "$packageName.fileprovider",
                file,
            )
            val share = Intent(Intent.ACTION_SEND).apply {
                type = "text/calendar"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this flag the receiving app could not open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(share, getString(R.string.cal_export_chooser)))
        } catch (e: Exception) {
            Toast.makeText(
                this,
                getString(R.string.cal_export_file_failed, e.message),
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    private fun safeFileName(): String {
        // Reads the name field as currently typed, not the saved name. For example, "My Cal!" maps
        // to "My_Cal_" and then trims to "My_Cal"; Unicode letters pass because isLetterOrDigit is
        // not limited to ASCII.
        val raw = binding.calendarNameInput.text?.toString()?.trim().orEmpty()
        val cleaned = raw.map { ch -> if (ch.isLetterOrDigit() || ch == '-' || ch == '_') ch else '_' }
            .joinToString("")
            .trim('_')
        // A name made only of replaced characters trims to empty and falls back to "calendar".
        return cleaned.ifEmpty { "calendar" }
    }

    private fun setupSaveButton() {
        binding.saveButton.setOnClickListener {
            // Only the name is required; an empty description is sent as an empty string.
            val name = binding.calendarNameInput.text.toString().trim()
            if (name.isEmpty()) {
                binding.calendarNameInput.error = getString(R.string.cal_name_required)
                return@setOnClickListener
            }

            // The button stays disabled until a saveResult arrives, which blocks repeat
            // submissions while a save runs.
            binding.saveButton.isEnabled = false
            binding.saveButton.text = getString(R.string.cal_saving)
            showLoading(true)

            viewModel.saveCalendarSettings(
                calendarId = calendarId,
                name = name,
                description = binding.calendarDescriptionInput.text.toString().trim(),
                color = selectedColor,
            )
        }
    }

    private fun showLoading(show: Boolean) {
        binding.progressBar.isVisible = show
    }

    private fun observeViewModel() {
        // Inputs and colour are copied only on the first non-null calendar, while the group flag
        // and colour display refresh on every emission.
        viewModel.calendar.observe(this) { calendar ->
            if (calendar != null) {
                if (!formFilled) {
                    binding.calendarNameInput.setText(calendar.name)
                    binding.calendarDescriptionInput.setText(calendar.description ?: "")
                    selectedColor = calendar.color
                    formFilled = true
                }
                // Overrides the intent extra with what the server reports.
                isGroupCalendar = calendar.groupId != null
                binding.visibilityCard.isVisible = isGroupCalendar
                updateColorPickerUI()
            }
        }

        viewModel.visibility.observe(this) { v ->
            val label = visibilityOptions.firstOrNull { it.first == v }?.second
                ?: getString(R.string.cal_visibility_default)
            binding.visibilityButton.text = label
        }

        viewModel.notificationsEnabled.observe(this) { enabled ->
            binding.calendarNotificationsSwitch.isChecked = enabled
            // Mirrors the switch listener so the row dims the same way when the value comes from
            // the view model.
            binding.calCustomRemindersContainer.alpha = if (enabled) 0.5f else 1f
        }

        viewModel.customReminders.observe(this) { list ->
            binding.calCustomRemindersSummary.text = formatRemindersSummary(list.orEmpty())
        }

        viewModel.dailySummary.observe(this) { enabled ->
            binding.dailySummarySwitch.isChecked = enabled
        }

        // Shares the progress bar with saving, so whichever finishes first hides it.
        viewModel.exporting.observe(this) { exporting ->
            binding.exportIcsButton.isEnabled = !exporting
            binding.exportIcsButton.text =
                if (exporting) getString(R.string.calendar_export_in_progress)
                else getString(R.string.calendar_export_ics)
            showLoading(exporting)
        }

        // LiveData hands its latest value to each new observer, so clearing the result after
        // handling stops a recreated screen from sharing or toasting again.
        viewModel.exportResult.observe(this) { result ->
            result?.let {
                if (it.isSuccess) {
                    // isSuccess was checked, so getOrThrow returns the file bytes.
                    shareIcs(it.getOrThrow())
                } else {
                    // With no exception the message is empty and the error string is formatted
                    // with "".
                    val msg = it.exceptionOrNull()
                        ?.let { e -> NetworkUtils.userMessage(e, this, TAG) }
                        .orEmpty()
                    Toast.makeText(
                        this,
                        getString(R.string.cal_export_error, msg),
                        Toast.LENGTH_LONG,
                    ).show()
                }
                viewModel.clearExportResult()
            }
        }

        viewModel.saveResult.observe(this) { result ->
            result?.let {
                // The button and progress bar are restored whatever the outcome.
                binding.saveButton.isEnabled = true
                binding.saveButton.text = getString(R.string.save)
                showLoading(false)

                if (it.isSuccess) {
                    Toast.makeText(this, R.string.cal_saved, Toast.LENGTH_SHORT).show()
                    // Returns RESULT_OK to the launching screen and closes this one, but only
                    // after a successful save.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    val msg = it.exceptionOrNull()
                        ?.let { e -> NetworkUtils.userMessage(e, this, TAG) }
                        .orEmpty()
                    Toast.makeText(
                        this,
                        getString(R.string.error_with_message, msg),
                        Toast.LENGTH_LONG,
                    ).show()
                }
                // Consumed like exportResult so the same outcome is not handled twice.
                viewModel.clearSaveResult()
            }
        }
    }

    /**
     * Only these two fields are written, because the text inputs restore their own contents
     * through view state and the rest lives in the view model.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_FORM_FILLED, formFilled)
        outState.putString(STATE_SELECTED_COLOR, selectedColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow closes without saving, dropping any unsaved name, description or colour
            // changes.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
