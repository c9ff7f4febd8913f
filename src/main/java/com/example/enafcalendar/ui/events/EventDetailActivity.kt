package com.example.enafcalendar.ui.events

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.remote.models.AiEventProposal
import com.example.enafcalendar.data.remote.models.EventReminder
import com.example.enafcalendar.data.remote.models.ReminderConstants
import com.example.enafcalendar.data.remote.models.RecurrenceRule
import com.example.enafcalendar.data.remote.models.RsvpRequest
import com.example.enafcalendar.data.repository.EventConflictException
import com.example.enafcalendar.databinding.ActivityEventDetailBinding
import com.example.enafcalendar.ui.main.MainActivity
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.EnafPalette
import com.example.enafcalendar.utils.EventColorResolver
import com.example.enafcalendar.utils.PaletteDialog
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import java.time.format.DateTimeFormatter
import java.util.Calendar

/**
 * Редактор события: создание (пустое, на заданный день, из черновика AI), просмотр и правка,
 * копирование, удаление, отправка. Всё состояние формы живёт в [EventDetailViewModel].
 *
 * Extras: "event_id" (Int), "PRESET_DAY"/"PRESET_MONTH" (0-based)/"PRESET_YEAR", "draft_json"
 * (Gson of [AiEventProposal]).
 */
@AndroidEntryPoint(AppCompatActivity::class)
class EventDetailActivity : Hilt_EventDetailActivity() {

    private lateinit var binding: ActivityEventDetailBinding
    private val viewModel: EventDetailViewModel by viewModels()

    private val dateFmt = DateTimeFormatter.ofPattern("EEE, d MMMM yyyy", DateTimeFmt.RU)
    private val dateTimeFmt = DateTimeFormatter.ofPattern("d MMMM yyyy, HH:mm", DateTimeFmt.RU)

    /** Calendar whose circle members were last requested, so a re-emission does not reload them. */
    private var membersCalendarId: Int? = null

    /** Draft last written into the form, so a re-emission of the same draft keeps the user's edits. */
    private var shownDraft: EventDraftState? = null

    private val eventId: Int get() = viewModel.event.value?.id ?: 0
    private val isMasked: Boolean get() = viewModel.event.value?.isMasked == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEventDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.new_event)

        setupCalendarAndTime()
        setupOptions()
        setupPeopleAndLists()
        setupDiscussion()
        observeForm()
        observeEventState()

        viewModel.loadCalendars()
        // A recreated activity keeps its view model, so the extras are applied only once.
        if (savedInstanceState == null) applyExtras()
    }

    private fun applyExtras() {
        val id = intent.getIntExtra("event_id", 0)
        if (id > 0) {
            viewModel.loadEvent(id)
        } else {
            val day = Calendar.getInstance()
            if (intent.hasExtra("PRESET_DAY")) {
                day.set(
                    intent.getIntExtra("PRESET_YEAR", day[Calendar.YEAR]),
                    intent.getIntExtra("PRESET_MONTH", day[Calendar.MONTH]),
                    intent.getIntExtra("PRESET_DAY", day[Calendar.DAY_OF_MONTH])
                )
            }
            // A new event starts at the next whole hour and lasts one hour.
            val nextHour = (Calendar.getInstance()[Calendar.HOUR_OF_DAY] + 1).coerceAtMost(23)
            day.set(Calendar.HOUR_OF_DAY, nextHour)
            day.set(Calendar.MINUTE, 0)
            day.set(Calendar.SECOND, 0)
            day.set(Calendar.MILLISECOND, 0)
            viewModel.updateStartDate(day.timeInMillis)
            viewModel.updateStartTime(nextHour, 0)
        }
        intent.getStringExtra("draft_json")?.let { json ->
            try {
                viewModel.submitAiDraft(Gson().fromJson(json, AiEventProposal::class.java))
            } catch (e: Exception) {
                toast(getString(R.string.event_detail_ai_draft_broken))
            }
        }
    }

    // ── Calendar, dates, time type ───────────────────────

    private fun setupCalendarAndTime() {
        binding.calendarSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setSelectedCalendarPosition(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.timeTypeTimed.setOnClickListener { viewModel.setTimeType("timed") }
        binding.timeTypeAllDay.setOnClickListener { viewModel.setTimeType("all_day") }
        binding.timeTypeDayPart.setOnClickListener { viewModel.setTimeType("day_part") }

        binding.startDateButton.setOnClickListener {
            pickDate(viewModel.startDate.value) { viewModel.updateStartDate(it) }
        }
        binding.endDateButton.setOnClickListener {
            pickDate(viewModel.endDate.value ?: viewModel.startDate.value) { viewModel.updateEndDate(it) }
        }
        binding.startTimeButton.setOnClickListener {
            pickTime(viewModel.startTime.value) { h, m -> viewModel.updateStartTime(h, m) }
        }
        binding.endTimeButton.setOnClickListener {
            pickTime(viewModel.endTime.value) { h, m -> viewModel.updateEndTime(h, m) }
        }

        dayPartChips().forEach { (chip, part) -> chip.setOnClickListener { viewModel.setDayPart(part) } }

        binding.timezoneButton.setOnClickListener {
            // The entries are IANA ids, stored as they are.
            val names = resources.getStringArray(R.array.event_timezone_names)
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.event_detail_timezone_title)
                .setItems(names) { _, which -> viewModel.setTimezone(names[which]) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        binding.recurrenceButton.setOnClickListener { showRecurrenceDialog() }
        binding.chipRecNever.setOnClickListener {
            viewModel.setRecurrence(null)
            viewModel.setRecurrenceRule(null)
        }
        binding.chipRecDaily.setOnClickListener { viewModel.setRecurrence(RecurrenceRule(RecurrenceRule.TYPE_DAILY)) }
        binding.chipRecWeekly.setOnClickListener { viewModel.setRecurrence(RecurrenceRule(RecurrenceRule.TYPE_WEEKLY)) }
        binding.chipRecWorkdays.setOnClickListener { viewModel.setRecurrence(RecurrenceRule(RecurrenceRule.TYPE_WORKDAYS)) }
        binding.chipRecCustom.setOnClickListener { showRecurrenceDialog() }
    }

    private fun dayPartChips(): List<Pair<Chip, String?>> = listOf(
        binding.chipDayPartMorning to "morning",
        binding.chipDayPartAfternoon to "afternoon",
        binding.chipDayPartEvening to "evening",
        binding.chipDayPartNight to "night",
        binding.chipDayPartNone to null,
    )

    private fun showRecurrenceDialog() {
        RecurrenceDialogs.showRecurrenceDialog(this, viewModel.recurrence.value) { viewModel.setRecurrence(it) }
    }

    private fun pickDate(initial: Long?, onPick: (Long) -> Unit) {
        val cal = Calendar.getInstance().apply { initial?.let { timeInMillis = it } }
        DatePickerDialog(this, { _, year, month, day ->
            cal.set(year, month, day)
            onPick(cal.timeInMillis)
        }, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH]).show()
    }

    private fun pickTime(initial: Long?, onPick: (Int, Int) -> Unit) {
        val cal = Calendar.getInstance().apply { initial?.let { timeInMillis = it } }
        TimePickerDialog(this, { _, hour, minute -> onPick(hour, minute) },
            cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE], true).show()
    }

    // ── Type, busy, colour, visibility, advanced ─────────

    private fun setupOptions() {
        binding.eventTypeButton.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.event_detail_type_title)
                .setItems(resources.getStringArray(R.array.event_type_names)) { _, which ->
                    viewModel.setEventType(EVENT_TYPES.getOrNull(which))
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        binding.isBusySwitch.setOnClickListener { viewModel.setIsBusy(binding.isBusySwitch.isChecked) }
        binding.colorRow.setOnClickListener {
            PaletteDialog.show(
                context = this,
                title = getString(R.string.event_color_dialog_title),
                selectedColorHex = viewModel.customColor.value,
                resetLabel = getString(R.string.event_color_like_calendar),
            ) { viewModel.setCustomColor(it) }
        }
        visibilityCards().forEach { (card, value) -> card.setOnClickListener { viewModel.setVisibility(value) } }
        binding.advancedToggle.setOnClickListener {
            binding.advancedSection.isVisible = !binding.advancedSection.isVisible
            renderAdvancedToggle()
        }
        renderAdvancedToggle()
    }

    private fun visibilityCards(): List<Pair<View, String>> = listOf(
        binding.visCardDefault to "default",
        binding.visCardExtended to "extended",
        binding.visCardCalendarOnly to "calendar_only",
        binding.visCardParticipants to "participants_only",
    )

    private fun renderAdvancedToggle() {
        binding.advancedToggle.setText(
            if (binding.advancedSection.isVisible) R.string.event_detail_advanced_collapse
            else R.string.event_detail_advanced_expand
        )
    }

    // ── Participants, categories, reminders ──────────────

    private fun setupPeopleAndLists() {
        binding.participantsButton.setOnClickListener {
            binding.participantsPickerChipGroup.isVisible = !binding.participantsPickerChipGroup.isVisible
        }
        binding.addCategoryButton.setOnClickListener { showAddCategory() }
        binding.addReminderButton.setOnClickListener { showAddReminder() }
    }

    private fun showAddCategory() {
        val presets = resources.getStringArray(R.array.event_category_presets)
        val items = presets + getString(R.string.event_detail_category_custom)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.event_detail_category_add_title)
            .setItems(items) { _, which ->
                if (which < presets.size) {
                    viewModel.addCategory(presets[which])
                } else {
                    askText(R.string.event_detail_category_custom_title, R.string.event_detail_category_name_hint) {
                        viewModel.addCategory(it)
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Preset interval (the first five of event_reminder_presets) or a typed number and unit, then a channel. */
    private fun showAddReminder() {
        val presets = listOf(
            10 to EventReminder.UNIT_MINUTES,
            30 to EventReminder.UNIT_MINUTES,
            1 to EventReminder.UNIT_HOURS,
            1 to EventReminder.UNIT_DAYS,
            1 to EventReminder.UNIT_WEEKS,
        )
        val labels = resources.getStringArray(R.array.event_reminder_presets).take(presets.size) +
            getString(R.string.event_detail_reminder_custom)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.event_detail_reminder_add_title)
            .setItems(labels.toTypedArray()) { _, which ->
                if (which < presets.size) {
                    val (value, unit) = presets[which]
                    showReminderChannel(value, unit)
                } else {
                    askText(R.string.event_detail_reminder_custom_title, R.string.event_detail_reminder_number_hint, number = true) { text ->
                        val value = text.toIntOrNull()
                        if (value == null || value <= 0) toast(getString(R.string.error_positive_number))
                        else showReminderUnit(value)
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showReminderUnit(value: Int) {
        // event_reminder_units is ordered as ReminderConstants.UNITS.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.event_detail_reminder_unit_title)
            .setItems(resources.getStringArray(R.array.event_reminder_units)) { _, which ->
                showReminderChannel(value, ReminderConstants.UNITS.getOrElse(which) { ReminderConstants.DEFAULT_UNIT })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showReminderChannel(value: Int, unit: String) {
        // null is the account's default channel.
        val channels = listOf(null, "push", "telegram")
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.event_detail_reminder_channel_title)
            .setItems(channels.map { channelLabel(it) }.toTypedArray()) { _, which ->
                viewModel.addReminder(EventReminder.relative(value, unit, channels[which]))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun channelLabel(channel: String?): String = when (channel) {
        null -> getString(R.string.event_detail_reminder_channel_default)
        "push" -> getString(R.string.event_detail_reminder_channel_push)
        "telegram" -> getString(R.string.event_detail_reminder_channel_telegram)
        else -> channel
    }

    // ── RSVP, comments, attachments, banners ─────────────

    private fun setupDiscussion() {
        binding.rsvpAcceptButton.setOnClickListener { viewModel.submitRsvp(eventId, RsvpRequest.STATUS_ACCEPTED) }
        binding.rsvpMaybeButton.setOnClickListener { viewModel.submitRsvp(eventId, RsvpRequest.STATUS_MAYBE) }
        binding.rsvpDeclineButton.setOnClickListener { viewModel.submitRsvp(eventId, RsvpRequest.STATUS_DECLINED) }

        binding.commentSendButton.setOnClickListener {
            val text = binding.commentInput.text?.toString().orEmpty()
            if (text.isBlank()) {
                toast(getString(R.string.event_detail_comment_empty))
                return@setOnClickListener
            }
            viewModel.submitComment(eventId, text)
            binding.commentInput.text?.clear()
        }
        binding.commentsListText.setOnLongClickListener { showDeleteComment(); true }

        binding.attachmentAddButton.setOnClickListener {
            val url = binding.attachmentUrlInput.text?.toString().orEmpty()
            if (url.isBlank()) {
                toast(getString(R.string.event_detail_attachment_url_empty))
                return@setOnClickListener
            }
            viewModel.submitAttachment(eventId, url, binding.attachmentTitleInput.text?.toString())
            binding.attachmentUrlInput.text?.clear()
            binding.attachmentTitleInput.text?.clear()
        }
        binding.attachmentsListText.setOnClickListener { showOpenAttachment() }
        binding.attachmentsListText.setOnLongClickListener { showDeleteAttachment(); true }

        binding.conflictBannerShowButton.setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java)
                    .putExtra(MainActivity.EXTRA_NAV_DEST, R.id.navigation_conflicts)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
        binding.aiDraftBannerClose.setOnClickListener { viewModel.clearAiDraft() }
        // Tapping the draft banner re-asks the AI with corrected text.
        binding.aiDraftBannerText.setOnClickListener {
            askText(R.string.event_detail_ai_clarify, R.string.event_detail_ai_clarify, viewModel.aiDraft.value?.sourceText) {
                if (it.isNotEmpty()) viewModel.parseAiText(it)
            }
        }
    }

    private fun showDeleteComment() {
        val me = viewModel.getCurrentUserId()
        val own = viewModel.eventComments.value.orEmpty().filter { me != null && it.userId == me }
        if (own.isEmpty()) {
            toast(getString(R.string.event_detail_comment_no_own))
            return
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.event_detail_comment_delete_title)
            .setItems(own.map { it.body }.toTypedArray()) { _, which ->
                MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.event_detail_comment_delete_confirm)
                    .setPositiveButton(R.string.delete) { _, _ -> viewModel.deleteComment(eventId, own[which].id) }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showOpenAttachment() {
        val attachments = viewModel.eventAttachments.value.orEmpty()
        if (attachments.isEmpty()) return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.event_detail_attachment_open_title)
            .setItems(attachments.map { it.title?.takeIf(String::isNotBlank) ?: it.url }.toTypedArray()) { _, which ->
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attachments[which].url)))
                } catch (e: Exception) {
                    toast(getString(R.string.event_detail_attachment_open_failed))
                }
            }
            .show()
    }

    private fun showDeleteAttachment() {
        val attachments = viewModel.eventAttachments.value.orEmpty()
        if (attachments.isEmpty()) {
            toast(getString(R.string.event_detail_attachment_none_to_delete))
            return
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.event_detail_attachment_delete_title)
            .setItems(attachments.map { it.title?.takeIf(String::isNotBlank) ?: it.url }.toTypedArray()) { _, which ->
                MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.event_detail_attachment_delete_confirm)
                    .setPositiveButton(R.string.delete) { _, _ -> viewModel.deleteAttachment(eventId, attachments[which].id) }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ── Observers ────────────────────────────────────────

    private fun observeForm() {
        viewModel.calendars.observe(this) { renderCalendars() }
        viewModel.selectedCalendarId.observe(this) { renderCalendars() }

        viewModel.timeType.observe(this) { type ->
            binding.timeTypeToggleGroup.check(
                when (type) {
                    "all_day" -> R.id.timeTypeAllDay
                    "day_part" -> R.id.timeTypeDayPart
                    else -> R.id.timeTypeTimed
                }
            )
            binding.startTimeButton.isVisible = type == "timed"
            binding.endTimeButton.isVisible = type == "timed"
            binding.endTimeGroup.isVisible = type != "day_part"
            binding.dayPartGroup.isVisible = type == "day_part"
        }
        listOf(viewModel.startDate, viewModel.startTime, viewModel.endDate, viewModel.endTime)
            .forEach { it.observe(this) { renderDates() } }
        viewModel.dayPart.observe(this) { part ->
            dayPartChips().forEach { (chip, value) -> chip.isChecked = value == part }
        }
        viewModel.timezone.observe(this) { binding.timezoneButton.text = it }
        viewModel.recurrence.observe(this, ::renderRecurrence)
        viewModel.eventType.observe(this) { type ->
            val names = resources.getStringArray(R.array.event_type_names)
            binding.eventTypeButton.text =
                names.getOrNull(EVENT_TYPES.indexOf(type)) ?: getString(R.string.event_detail_type_default)
        }
        viewModel.isBusy.observe(this) { binding.isBusySwitch.isChecked = it }
        viewModel.customColor.observe(this) { renderColor() }
        viewModel.visibility.observe(this) { value ->
            visibilityCards().forEach { (card, v) ->
                card.setBackgroundResource(if (v == value) R.drawable.bg_radio_card_selected else R.drawable.bg_radio_card)
            }
            binding.visibilityCaption.setText(
                when (value) {
                    "extended" -> R.string.event_detail_visibility_caption_extended
                    "calendar_only" -> R.string.event_detail_visibility_caption_calendar_only
                    "participants_only" -> R.string.event_detail_visibility_caption_participants
                    else -> R.string.event_detail_visibility_caption_default
                }
            )
        }

        viewModel.groupMembers.observe(this) { renderParticipants() }
        viewModel.selectedParticipantIds.observe(this) { renderParticipants() }
        viewModel.selectedCategories.observe(this) { categories ->
            binding.categoriesChipGroup.removeAllViews()
            categories.forEach { name ->
                binding.categoriesChipGroup.addView(closableChip(name) { viewModel.removeCategory(name) })
            }
            binding.categoriesHelperText.text = if (categories.isEmpty()) getString(R.string.event_detail_categories_hint)
            else getString(R.string.event_detail_categories_count, categories.size)
        }
        viewModel.selectedReminders.observe(this) { reminders ->
            binding.remindersChipGroup.removeAllViews()
            reminders.forEachIndexed { index, r ->
                val label = r.shortLabel + (r.channel?.let { " · " + channelLabel(it) } ?: "")
                binding.remindersChipGroup.addView(closableChip(label) { viewModel.removeReminderAt(index) })
            }
            binding.remindersHelperText.text = if (reminders.isEmpty()) getString(R.string.event_detail_reminders_hint)
            else getString(R.string.event_detail_reminders_count, reminders.size)
        }
    }

    private fun observeEventState() {
        viewModel.event.observe(this) { event ->
            if (event != null) fillFields(event.title, event.description, event.location)
            supportActionBar?.setTitle(
                when {
                    event?.isMasked == true -> R.string.event_detail_masked_title
                    (event?.id ?: 0) > 0 -> R.string.edit_event
                    else -> R.string.new_event
                }
            )
            if (event?.isMasked == true) showMasked(event)
            val existing = (event?.id ?: 0) > 0 && event?.isMasked != true
            binding.commentsSection.isVisible = existing
            binding.attachmentsSection.isVisible = existing
            renderRsvp()
            invalidateOptionsMenu()
        }
        viewModel.eventUnavailable.observe(this) { unavailable ->
            if (unavailable) {
                toast(getString(R.string.event_unavailable))
                finish()
            }
        }
        viewModel.saveResult.observe(this) { result ->
            result ?: return@observe
            binding.saveProgress.isVisible = false
            viewModel.clearSaveResult()
            result.onSuccess {
                toast(getString(R.string.event_saved))
                finish()
            }.onFailure { e ->
                if (e is EventConflictException) showConflictDialog()
                else toast(e.message ?: getString(R.string.error_saving_event))
            }
        }
        viewModel.deleteResult.observe(this) { result ->
            result ?: return@observe
            viewModel.clearDeleteResult()
            result.onSuccess {
                toast(getString(R.string.event_deleted))
                finish()
            }.onFailure { e -> toast(e.message ?: getString(R.string.error_deleting_event)) }
        }

        viewModel.eventParticipants.observe(this) { renderRsvp() }
        viewModel.myRsvpStatus.observe(this) { renderRsvp() }
        viewModel.isParticipant.observe(this) { renderRsvp() }
        viewModel.rsvpMessage.observe(this) { message ->
            message ?: return@observe
            toast(message)
            viewModel.clearRsvpMessage()
        }

        viewModel.eventComments.observe(this) { comments ->
            binding.commentsListText.text = if (comments.isEmpty()) getString(R.string.event_detail_comments_none)
            else comments.joinToString("\n\n") {
                "${it.authorName ?: getString(R.string.event_detail_participant_fallback)}: ${it.body}"
            }
        }
        viewModel.commentSending.observe(this) { binding.commentSendButton.isEnabled = !it }
        viewModel.commentMessage.observe(this) { message ->
            message ?: return@observe
            toast(message)
            viewModel.clearCommentMessage()
        }
        viewModel.eventAttachments.observe(this) { attachments ->
            binding.attachmentsListText.text = if (attachments.isEmpty()) getString(R.string.event_detail_attachments_none)
            else attachments.joinToString("\n") { a -> a.title?.takeIf(String::isNotBlank)?.let { "$it — ${a.url}" } ?: a.url }
        }
        viewModel.attachmentSending.observe(this) { binding.attachmentAddButton.isEnabled = !it }
        viewModel.attachmentMessage.observe(this) { message ->
            message ?: return@observe
            toast(message)
            viewModel.clearAttachmentMessage()
        }

        viewModel.conflictBanner.observe(this, ::renderConflictBanner)
        viewModel.aiDraft.observe(this, ::renderAiDraft)
        viewModel.aiParsing.observe(this) { parsing ->
            binding.saveProgress.isVisible = parsing
            if (parsing) toast(getString(R.string.event_detail_ai_parsing))
        }
        viewModel.aiError.observe(this) { error ->
            error ?: return@observe
            toast(error)
            viewModel.clearAiError()
        }
    }

    /** Only empty fields are filled, so text restored after a configuration change is kept. */
    private fun fillFields(title: String?, description: String?, location: String?) {
        if (binding.titleEditText.text.isNullOrEmpty()) binding.titleEditText.setText(title)
        if (binding.descriptionEditText.text.isNullOrEmpty()) binding.descriptionEditText.setText(description)
        if (binding.locationEditText.text.isNullOrEmpty()) binding.locationEditText.setText(location)
    }

    /** A masked ("busy") event shows only that the time is taken; nothing can be edited. */
    private fun showMasked(event: EventEntity) {
        if (event.title.isBlank()) binding.titleEditText.setText(R.string.event_detail_masked_name)
        listOf(binding.titleEditText, binding.descriptionEditText, binding.locationEditText)
            .forEach { it.isEnabled = false }
        binding.advancedToggle.isVisible = false
        binding.advancedSection.isVisible = false
        toast(getString(R.string.event_detail_masked_toast))
    }

    private fun selectedCalendar(): CalendarEntity? =
        viewModel.calendars.value.orEmpty().find { it.id == viewModel.selectedCalendarId.value }

    private fun renderCalendars() {
        val calendars = viewModel.calendars.value.orEmpty()
        val labels = calendars.map {
            if (it.groupId != null) getString(R.string.calendar_label_group, it.groupName.orEmpty(), it.name)
            else getString(R.string.calendar_label_personal, it.name)
        }
        if (binding.calendarSpinner.adapter?.count != labels.size) {
            binding.calendarSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, labels).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }
        val index = calendars.indexOfFirst { it.id == viewModel.selectedCalendarId.value }
        if (index >= 0 && binding.calendarSpinner.selectedItemPosition != index) {
            binding.calendarSpinner.setSelection(index, false)
        }

        val calendar = selectedCalendar() ?: return
        binding.overlineText.text = calendar.groupName?.let { getString(R.string.event_detail_overline_with_circle, it) }
            ?: getString(R.string.event_detail_overline_event)
        binding.visibilityHelperText.isVisible = calendar.groupId != null
        calendar.groupName?.let { binding.visibilityHelperText.text = getString(R.string.event_detail_visibility_circle_named, it) }
        renderColor()
        // Circle calendars offer their members as participants; personal calendars have none.
        if (membersCalendarId != calendar.id) {
            membersCalendarId = calendar.id
            val groupId = calendar.groupId
            if (groupId != null) viewModel.loadGroupMembers(groupId) else viewModel.clearParticipants()
        }
    }

    private fun renderDates() {
        val startDate = viewModel.startDate.value
        val startTime = viewModel.startTime.value
        val endDate = viewModel.endDate.value
        val endTime = viewModel.endTime.value
        binding.startDateButton.text = startDate?.let(::formatDate) ?: getString(R.string.event_start_date)
        binding.startTimeButton.text = startTime?.let(::formatTime) ?: getString(R.string.event_start_time)
        binding.endDateButton.text = endDate?.let(::formatDate) ?: getString(R.string.event_end_date)
        binding.endTimeButton.text = endTime?.let(::formatTime) ?: getString(R.string.event_end_time)
    }

    private fun formatDate(ms: Long): String = DateTimeFmt.fromEpochMillis(ms).format(dateFmt)

    private fun formatTime(ms: Long): String = DateTimeFmt.fromEpochMillis(ms).format(DateTimeFmt.TIME_HM)

    private fun renderRecurrence(rule: RecurrenceRule?) {
        binding.recurrenceButton.text = RecurrenceDialogs.recurrenceLabel(this, rule)
        // A preset chip is lit only for the bare preset; anything more is "custom".
        val plain = rule != null && rule.intervalValue <= 1 && rule.daysOfWeek.isNullOrEmpty() &&
            rule.endType == RecurrenceRule.END_NEVER && rule.exceptions.isNullOrEmpty()
        binding.chipRecNever.isChecked = rule == null
        binding.chipRecDaily.isChecked = plain && rule?.recurrenceType == RecurrenceRule.TYPE_DAILY
        binding.chipRecWeekly.isChecked = plain && rule?.recurrenceType == RecurrenceRule.TYPE_WEEKLY
        binding.chipRecWorkdays.isChecked = plain && rule?.recurrenceType == RecurrenceRule.TYPE_WORKDAYS
        binding.chipRecCustom.isChecked = rule != null && !binding.chipRecDaily.isChecked &&
            !binding.chipRecWeekly.isChecked && !binding.chipRecWorkdays.isChecked
    }

    private fun renderColor() {
        val custom = viewModel.customColor.value
        val fallback = ContextCompat.getColor(this, R.color.accent)
        val color = EventColorResolver.parseHex(custom) ?: EventColorResolver.parseHex(selectedCalendar()?.color) ?: fallback
        binding.colorDot.background = PaletteDialog.dot(color)
        binding.overlineDot.background = PaletteDialog.dot(color)
        val swatch = EnafPalette.find(custom)
        binding.colorLabel.text = when {
            swatch != null -> getString(swatch.nameRes)
            EventColorResolver.parseHex(custom) != null -> getString(R.string.event_color_custom)
            else -> getString(R.string.event_color_like_calendar)
        }
    }

    private fun renderParticipants() {
        val members = viewModel.groupMembers.value.orEmpty()
        val selected = viewModel.selectedParticipantIds.value.orEmpty()
        binding.participantsSection.isVisible = members.isNotEmpty()
        binding.participantsPickerChipGroup.removeAllViews()
        binding.participantsChipGroup.removeAllViews()
        members.forEach { member ->
            val name = "${member.firstName} ${member.lastName.orEmpty()}".trim()
                .ifEmpty { getString(R.string.event_detail_participant_fallback) }
            binding.participantsPickerChipGroup.addView(Chip(this).apply {
                text = name
                isCheckable = true
                isChecked = member.userId in selected
                setOnClickListener { viewModel.toggleParticipant(member.userId) }
            })
            if (member.userId in selected) {
                binding.participantsChipGroup.addView(closableChip(name) { viewModel.removeParticipant(member.userId) })
            }
        }
        binding.participantsHelperText.text = if (selected.isEmpty()) getString(R.string.event_detail_participants_none_hint)
        else getString(R.string.event_detail_participants_count, selected.size)
    }

    private fun renderRsvp() {
        val participants = viewModel.eventParticipants.value.orEmpty()
        val isParticipant = viewModel.isParticipant.value == true
        binding.rsvpSection.isVisible = eventId > 0 && !isMasked && participants.isNotEmpty()
        val status = viewModel.myRsvpStatus.value
        listOf(
            binding.rsvpAcceptButton to RsvpRequest.STATUS_ACCEPTED,
            binding.rsvpMaybeButton to RsvpRequest.STATUS_MAYBE,
            binding.rsvpDeclineButton to RsvpRequest.STATUS_DECLINED,
        ).forEach { (button, value) ->
            button.isVisible = isParticipant
            button.alpha = if (status == null || status == value) 1f else 0.5f
        }
        binding.rsvpParticipantsHeader.text = getString(R.string.event_detail_participants_count, participants.size)
        binding.rsvpParticipantsList.removeAllViews()
        participants.forEach { p ->
            val owner = if (p.isOwner) " · " + getString(R.string.event_detail_participant_owner) else ""
            binding.rsvpParticipantsList.addView(TextView(this).apply {
                text = "${p.displayName} — ${rsvpLabel(p.status)}$owner"
                setPadding(0, 4, 0, 4)
            })
        }
    }

    private fun rsvpLabel(status: String?): String = getString(
        when (status) {
            RsvpRequest.STATUS_ACCEPTED -> R.string.rsvp_status_accepted
            RsvpRequest.STATUS_DECLINED -> R.string.rsvp_status_declined
            RsvpRequest.STATUS_MAYBE -> R.string.rsvp_status_maybe
            else -> R.string.rsvp_status_pending
        }
    )

    private fun renderConflictBanner(banner: EventDetailViewModel.ConflictBanner?) {
        binding.conflictBanner.isVisible = banner != null
        banner ?: return
        binding.conflictBannerText.text = when {
            banner.count > 1 -> getString(R.string.conflict_banner_many, banner.count)
            banner.overlapMinutes > 0 -> getString(R.string.conflict_banner_one, banner.otherTitle, banner.overlapMinutes)
            else -> getString(R.string.conflict_banner_one_no_overlap, banner.otherTitle)
        }
    }

    private fun renderAiDraft(draft: EventDraftState?) {
        binding.aiDraftBanner.isVisible = draft != null
        draft ?: return
        if (draft != shownDraft) {
            shownDraft = draft
            binding.titleEditText.setText(draft.title)
            binding.descriptionEditText.setText(draft.description)
            binding.locationEditText.setText(draft.location)
        }
        val intro = getString(
            if (draft.title == null) R.string.event_detail_ai_banner_no_text else R.string.event_detail_ai_banner
        )
        binding.aiDraftBannerText.text = if (draft.uncertain.isEmpty()) intro
        else intro + "\n" + getString(R.string.event_detail_ai_uncertain)
        // Fields the AI was unsure about carry a hint under them.
        val marked = getString(R.string.event_detail_ai_uncertain_marked)
        binding.titleInputLayout.helperText = marked.takeIf { DraftMapper.FIELD_TITLE in draft.uncertain }
        binding.descriptionInputLayout.helperText = marked.takeIf { DraftMapper.FIELD_DESCRIPTION in draft.uncertain }
        binding.locationInputLayout.helperText = marked.takeIf { DraftMapper.FIELD_LOCATION in draft.uncertain }
    }

    // ── Menu: save, delete, copy, share ──────────────────

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.event_detail_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val existing = eventId > 0 && !isMasked
        menu.findItem(R.id.action_save)?.isVisible = !isMasked
        menu.findItem(R.id.action_delete)?.isVisible = existing
        menu.findItem(R.id.action_copy)?.isVisible = existing
        menu.findItem(R.id.action_share)?.isVisible = existing
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_save -> save()
            R.id.action_delete -> confirmDelete()
            R.id.action_copy -> viewModel.loadEventForCopy(eventId)
            R.id.action_share -> share()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun save() {
        val title = binding.titleEditText.text?.toString()?.trim().orEmpty()
        if (title.isEmpty()) {
            binding.titleInputLayout.error = getString(R.string.title_required)
            return
        }
        binding.titleInputLayout.error = null
        val calendarId = viewModel.selectedCalendarId.value
        if (calendarId == null) {
            toast(getString(R.string.select_calendar_required))
            return
        }
        binding.saveProgress.isVisible = true
        viewModel.saveEvent(
            title = title,
            description = binding.descriptionEditText.text?.toString()?.trim().orEmpty(),
            location = binding.locationEditText.text?.toString()?.trim().orEmpty(),
            calendarId = calendarId,
            allowConflicts = binding.allowConflictsSwitch.isChecked
        )
    }

    private fun showConflictDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.conflict_dialog_title)
            .setMessage(R.string.conflict_dialog_message)
            .setPositiveButton(R.string.conflict_dialog_create_anyway) { _, _ ->
                binding.saveProgress.isVisible = true
                viewModel.retrySaveAllowingConflicts()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun confirmDelete() {
        val id = eventId
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete_event)
            .setMessage(R.string.confirm_delete_event)
            .setPositiveButton(R.string.delete) { _, _ -> viewModel.deleteEvent(id) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun share() {
        val event = viewModel.event.value ?: return
        val start = DateTimeFmt.parseIsoLocal(event.startTime)
        val whenLine = start?.let {
            getString(
                R.string.event_share_when,
                if (event.allDay) "${it.format(dateFmt)}, ${getString(R.string.event_share_all_day)}"
                else it.format(dateTimeFmt)
            )
        }
        val whereLine = event.location?.takeIf { it.isNotBlank() }?.let { getString(R.string.event_share_where, it) }
        val text = listOfNotNull(event.title, whenLine, whereLine, event.description?.takeIf { it.isNotBlank() })
            .joinToString("\n")
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, event.title)
            .putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(send, getString(R.string.event_share_chooser)))
    }

    // ── Small helpers ────────────────────────────────────

    private fun closableChip(text: String, onClose: () -> Unit) = Chip(this).apply {
        this.text = text
        isCloseIconVisible = true
        setOnCloseIconClickListener { onClose() }
    }

    private fun askText(
        @StringRes title: Int,
        @StringRes hint: Int,
        initial: String? = null,
        number: Boolean = false,
        onOk: (String) -> Unit
    ) {
        val input = EditText(this).apply {
            this.hint = getString(hint)
            setText(initial)
            if (number) inputType = InputType.TYPE_CLASS_NUMBER
        }
        val pad = (20 * resources.displayMetrics.density).toInt()
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setView(FrameLayout(this).apply {
                setPadding(pad, pad / 2, pad, 0)
                addView(input)
            })
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk(input.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    private companion object {
        /** Order of R.array.event_type_names. */
        val EVENT_TYPES = listOf("event", "meeting", "task", "reminder", "birthday")
    }
}
