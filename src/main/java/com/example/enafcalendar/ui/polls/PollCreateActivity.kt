/*
 * Runs a screen for building a poll from a title, a chosen group and a list of slot rows, each
 * holding a date, a time and a duration. Each edit is written into the view model through title,
 * selectedGroupId, addSlot, removeSlot or updateSlot, and the screen redraws from the observed
 * groups and slots LiveData instead of changing rows in place. Date and time pickers are dialog
 * fragments whose tag ends in the slot index, which lets onCreate reattach their confirm listeners
 * after the activity is recreated. Submitting first checks validationError, then passes the device
 * time zone to the view model, whose submitting and result LiveData drive the progress bar, the
 * toast and closing with RESULT_OK.
 */
package com.example.enafcalendar.ui.polls

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import com.example.enafcalendar.databinding.ActivityPollCreateBinding
import com.example.enafcalendar.databinding.ItemPollSlotBinding
import com.example.enafcalendar.utils.DateTimeFmt
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import dagger.hilt.android.AndroidEntryPoint
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset

/** Create-a-poll grid: title, group, and 2-5 date/time/duration slot rows. */
@AndroidEntryPoint(AppCompatActivity::class)
class PollCreateActivity : Hilt_PollCreateActivity() {

    private lateinit var binding: ActivityPollCreateBinding
    private val viewModel: PollCreateViewModel by viewModels()

    /** Duration index -> minutes; index 0 is the "no end time" option. */
    private val durationMinutes = intArrayOf(0, 30, 60, 90, 120, 180)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPollCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The text is set before the watcher is added, so this initial fill does not call back
        // into viewModel.title.
        binding.pollTitleInput.setText(viewModel.title)
        binding.pollTitleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) { viewModel.title = s?.toString().orEmpty() }
        })

        binding.pollGroupButton.setOnClickListener { pickGroup() }
        binding.pollAddSlot.setOnClickListener { viewModel.addSlot() }
        binding.pollCreateButton.setOnClickListener { submit() }

        // Pickers restored after recreation need their positive-button listeners attached again.
        for (f in supportFragmentManager.fragments) {
            // The part of the tag after the last underscore is the slot index, so
            // "poll_slot_time_3" gives 3. A fragment with no tag or a non-numeric ending is
            // skipped, and the full tag is then matched to confirm it is one of these pickers.
            val index = f.tag?.substringAfterLast('_')?.toIntOrNull() ?: continue
            when {
                f is MaterialTimePicker && f.tag == "poll_slot_time_$index" ->
                    attachTimeListener(f, index)
                f is MaterialDatePicker<*> && f.tag == "poll_slot_date_$index" ->
                    @Suppress("UNCHECKED_CAST")
                    attachDateListener(f as MaterialDatePicker<Long>, index)
            }
        }

        viewModel.groups.observe(this) { groups ->
            if (viewModel.selectedGroupId == null && groups.size == 1) {
                viewModel.selectedGroupId = groups.first().id
            }
            renderGroup(groups)
        }
        viewModel.slots.observe(this) { renderSlots(it) }

        viewModel.submitting.observe(this) { busy ->
            binding.pollCreateProgress.isVisible = busy == true
            binding.pollCreateButton.isEnabled = busy != true
        }
        viewModel.result.observe(this) { result ->
            if (result != null) {
                Toast.makeText(this, result.message.text(this), Toast.LENGTH_LONG).show()
                viewModel.consumeResult()
                // On failure the screen stays open for another attempt, and only success sets
                // RESULT_OK and closes.
                if (result.success) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun renderGroup(groups: List<GroupEntity>) {
        // If the selected id is null or not in the list, the button falls back to the hint text.
        val selected = groups.firstOrNull { it.id == viewModel.selectedGroupId }
        binding.pollGroupButton.text = selected?.name
            ?: getString(R.string.poll_create_group_hint)
    }

    private fun pickGroup() {
        val groups = viewModel.groups.value.orEmpty()
        if (groups.isEmpty()) {
            Toast.makeText(this, R.string.poll_create_no_groups, Toast.LENGTH_LONG).show()
            return
        }
        val labels = groups.map { it.name }.toTypedArray()
        // indexOfFirst returns -1 when nothing is selected, and the dialog then opens with no item
        // checked.
        val checked = groups.indexOfFirst { it.id == viewModel.selectedGroupId }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.poll_create_group)
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                viewModel.selectedGroupId = groups[which].id
                renderGroup(groups)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun renderSlots(slots: List<PollLogic.SlotDraft>) {
        // Rows are rebuilt from scratch on each slots emission, so every listener captures the
        // index i and the slot values from that emission.
        binding.pollSlots.removeAllViews()
        val durationLabels = resources.getStringArray(R.array.poll_duration_labels)
        slots.forEachIndexed { i, slot ->
            val row = ItemPollSlotBinding.inflate(
                LayoutInflater.from(this), binding.pollSlots, false,
            )
            row.slotDate.text = slot.date?.format(DateTimeFmt.DATE_DDMMYYYY)
                ?: getString(R.string.poll_create_slot_date)
            row.slotTime.text = if (slot.hour != null && slot.minute != null) {
                LocalTime.of(slot.hour, slot.minute).format(DateTimeFmt.TIME_HM)
            } else {
                getString(R.string.poll_create_slot_time)
            }
            // Stored minutes are mapped back to a table index. For example, 90 gives 3, while null
            // gives 0, and a value outside the table such as 45 gives -1, which falls back to 0.
            val durIdx = durationMinutes.indexOf(slot.durationMinutes ?: 0)
                .takeIf { it >= 0 } ?: 0
            // getOrNull covers a label array that is shorter than the minutes table.
            row.slotDuration.text = durationLabels.getOrNull(durIdx)
                ?: getString(R.string.poll_create_duration_none)

            row.slotDate.setOnClickListener { pickDate(i, slot.date) }
            row.slotTime.setOnClickListener { pickTime(i, slot.hour, slot.minute) }
            row.slotDuration.setOnClickListener { pickDuration(i, durIdx, durationLabels) }

            // A creator keeps at least two rows, so removal is valid only above that.
            row.slotRemove.visibility = if (slots.size > PollCreateViewModel.MIN_SLOTS) {
                View.VISIBLE
            } else View.INVISIBLE
            row.slotRemove.setOnClickListener { viewModel.removeSlot(i) }

            binding.pollSlots.addView(row.root)
        }
        // The add button is hidden once MAX_SLOTS rows exist, so the row count stays between
        // MIN_SLOTS and MAX_SLOTS through this screen.
        binding.pollAddSlot.isVisible = slots.size < PollCreateViewModel.MAX_SLOTS
    }

    private fun pickDate(index: Int, current: LocalDate?) {
        // MaterialDatePicker works in UTC millis; convert both ways in UTC so the
        // picked calendar day is the day stored.
        val initialMillis = (current ?: LocalDate.now())
            .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(initialMillis)
            .build()
        attachDateListener(picker, index)
        // The tag carries the slot index, which onCreate parses to rebind the restored picker to
        // the same row.
        picker.show(supportFragmentManager, "poll_slot_date_$index")
    }

    private fun pickTime(index: Int, hour: Int?, minute: Int?) {
        val now = LocalTime.now()
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(hour ?: now.hour)
            .setMinute(minute ?: 0)
            .build()
        attachTimeListener(picker, index)
        picker.show(supportFragmentManager, "poll_slot_time_$index")
    }

    private fun attachDateListener(picker: MaterialDatePicker<Long>, index: Int) {
        picker.addOnPositiveButtonClickListener { millis ->
            val picked = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
            viewModel.updateSlot(index) { it.copy(date = picked) }
        }
    }

    private fun attachTimeListener(picker: MaterialTimePicker, index: Int) {
        picker.addOnPositiveButtonClickListener {
            // hour and minute are read from the picker when the button is clicked, not when the
            // listener is attached.
            viewModel.updateSlot(index) { it.copy(hour = picker.hour, minute = picker.minute) }
        }
    }

    private fun pickDuration(index: Int, checked: Int, labels: Array<String>) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.poll_create_duration)
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                val minutes = durationMinutes.getOrNull(which) ?: 0
                viewModel.updateSlot(index) {
                    it.copy(durationMinutes = if (minutes > 0) minutes else null)
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun submit() {
        // Validation runs before anything is sent. On an error, only a short toast is shown and
        // submit is not called.
        val error = viewModel.validationError()
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return
        }
        // Slot dates and times are held as local values with no zone attached, so the device's
        // current zone is passed along with the request.
        viewModel.submit(ZoneId.systemDefault())
    }
}
