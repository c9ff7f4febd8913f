/*
 * Lets the user pick a target calendar, manage link subscriptions and import a picked ICS file
 * after a preview. Clicks and the file picker call into ImportViewModel, and its LiveData
 * (calendars, subscriptions, busy, message, preview) flows back through observeViewModel to update
 * the views. A picked file is read to text, checked for being blank or too long, and sent for
 * preview. The preview arrives as a pair of response and text, opens a dialog, and the confirm
 * button sends that same text to confirmImport. Messages and previews are acknowledged through
 * consumeMessage and consumePreview right after they are shown.
 */
package com.example.enafcalendar.ui.imports

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.CalendarData
import com.example.enafcalendar.data.remote.models.ImportResponse
import com.example.enafcalendar.databinding.ActivityImportBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint

/**
 * Screen for importing events into one of the user's calendars.
 *
 * Two sources, one preview-and-import flow over both:
 *
 * 1. **A link** to an ICS feed, saved as a subscription that can be refreshed
 *    or removed from the list.
 * 2. **A file** picked from the device.
 *
 * Imported events land in the target calendar chosen at the top.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class ImportActivity : Hilt_ImportActivity() {

    /**
     * Obtained through viewModels(), so the same instance is kept across configuration changes of
     * this activity.
     */
    private val viewModel: ImportViewModel by viewModels()

    private lateinit var binding: ActivityImportBinding

    /**
     * Lazy, so the adapter is built on first use in onCreate. A refresh goes straight to the view
     * model, while a delete first passes through the confirmDelete dialog.
     */
    private val adapter by lazy {
        SubscriptionAdapter(
            onRefresh = { viewModel.refreshSubscription(it) },
            onDelete = { sub ->
                confirmDelete(
                    name = sub.displayName,
                    onConfirm = { keepEvents -> viewModel.deleteSubscription(sub, keepEvents) },
                )
            },
        )
    }

    // System document picker; the chosen file is read and sent for preview.
    private val pickIcsFile = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let { readAndPreview(it) }
    }

    /**
     * Views are inflated and bound before any listener touches them. Observers are attached before
     * loadCalendars so that its result reaches renderTargetCalendar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.subscriptionsList.layoutManager = LinearLayoutManager(this)
        binding.subscriptionsList.adapter = adapter

        binding.targetCalendarText.setOnClickListener { showCalendarPicker() }
        binding.addSubscriptionButton.setOnClickListener { addSubscription() }
        binding.pickFileButton.setOnClickListener {
            pickIcsFile.launch(
                arrayOf("text/calendar", "text/plain", "application/octet-stream", "*/*")
            )
        }
        binding.whereToGetLink.setOnClickListener { showWhereToGetLink() }

        observeViewModel()
        viewModel.loadCalendars()
    }

    private fun observeViewModel() {
        viewModel.calendars.observe(this) { calendars ->
            renderTargetCalendar(calendars)
        }

        viewModel.subscriptions.observe(this) { subs ->
            adapter.submitList(subs)
            // The empty-state view is shown only when the submitted list has no items.
            binding.emptySubscriptions.visibility =
                if (subs.isEmpty()) View.VISIBLE else View.GONE
        }

        // busy may be null, which counts as not busy. While busy, both import buttons are
        // disabled, so a second add or file import cannot start.
        viewModel.busy.observe(this) { busy ->
            binding.importProgress.visibility = if (busy == true) View.VISIBLE else View.GONE
            binding.addSubscriptionButton.isEnabled = busy != true
            binding.pickFileButton.isEnabled = busy != true
        }

        // A null or blank message is neither shown nor consumed.
        viewModel.message.observe(this) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                viewModel.consumeMessage()
            }
        }

        // The first item of the pair is the preview response and the second is the ICS text that
        // produced it. Confirming in the dialog sends that text back.
        viewModel.preview.observe(this) { pair ->
            if (pair != null) {
                showPreviewDialog(pair.first, pair.second)
                viewModel.consumePreview()
            }
        }
    }

    /**
     * The selection is matched by id against the given list. For example, name "Work" with
     * groupName "Team" shows "Work · Team", and no match shows the prompt to choose a calendar.
     */
    private fun renderTargetCalendar(calendars: List<CalendarData>) {
        val selected = calendars.firstOrNull { it.id == viewModel.selectedCalendarId }
        binding.targetCalendarText.text = when {
            selected == null -> getString(R.string.import_target_choose)
            selected.groupName != null -> "${selected.name} · ${selected.groupName}"
            else -> selected.name
        }
    }

    /**
     * Uses the current calendars value rather than waiting for an update, and an empty or unset
     * list only shows a toast.
     */
    private fun showCalendarPicker() {
        val calendars = viewModel.calendars.value.orEmpty()
        if (calendars.isEmpty()) {
            Toast.makeText(this, R.string.import_no_calendars, Toast.LENGTH_SHORT).show()
            return
        }
        val popup = PopupMenu(this, binding.targetCalendarText)
        calendars.forEachIndexed { index, cal ->
            val label = if (cal.groupName != null) "${cal.name} · ${cal.groupName}" else cal.name
            // The item id equals the list index, so the click handler maps back with
            // calendars[item.itemId] on the list captured here.
            popup.menu.add(0, index, index, label)
        }
        popup.setOnMenuItemClickListener { item ->
            val cal = calendars[item.itemId]
            viewModel.selectCalendar(cal.id)
            // Re-renders with the captured list so the label shows the new choice without waiting
            // on the calendars observer.
            renderTargetCalendar(calendars)
            true
        }
        popup.show()
    }

    private fun addSubscription() {
        // Null text becomes empty, and trimming makes input of only spaces count as blank.
        val url = binding.linkInput.text?.toString()?.trim().orEmpty()
        if (url.isBlank()) {
            binding.linkInput.error = getString(R.string.import_link_required)
            return
        }
        // The optional name is passed as typed, possibly null or empty. Both fields are cleared
        // right after the call, whatever its outcome.
        viewModel.addSubscription(url, binding.linkNameInput.text?.toString())
        binding.linkInput.setText("")
        binding.linkNameInput.setText("")
    }

    private fun readAndPreview(uri: Uri) {
        // A missing stream leaves the text null, which is reported as an empty file.
        val icsText: String? = try {
            // The whole file is read into memory as UTF-8 before any size check, and use closes
            // the stream. Any read failure shows the unreadable toast and stops.
            contentResolver.openInputStream(uri)?.use { stream ->
                stream.readBytes().toString(Charsets.UTF_8)
            }
        } catch (e: Exception) {
            Toast.makeText(this, R.string.import_file_unreadable, Toast.LENGTH_LONG).show()
            return
        }

        try {
            if (icsText.isNullOrBlank()) {
                Toast.makeText(this, R.string.import_file_empty, Toast.LENGTH_LONG).show()
                return
            }
            // The blank check runs first, then the length in characters is compared with
            // MAX_ICS_CHARS, 4,000,000.
            if (icsText.length > MAX_ICS_CHARS) {
                Toast.makeText(this, R.string.import_file_too_big, Toast.LENGTH_LONG).show()
                return
            }
            // The URI's last path segment serves as the file name, or an empty string when it is
            // null.
            viewModel.previewIcs(icsText, uri.lastPathSegment.orEmpty())
        } catch (e: Exception) {
            Toast.makeText(this, R.string.import_file_unreadable, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Missing stats or result counts show as 0. For example, mapped 12, skipped 2, created 10 and
     * updated 0 give "В файле событий: 12, пропущено 2", then the added and updated lines. The
     * unchanged line appears only when above 0, and warnings follow one per line.
     */
    private fun showPreviewDialog(preview: ImportResponse, icsText: String) {
        val result = preview.result
        val stats = preview.stats

        val lines = buildString {
            append("В файле событий: ${stats?.mapped ?: 0}")
            if ((stats?.skipped ?: 0) > 0) {
                append(", пропущено ${stats?.skipped}")
            }
            append("\n\n")
            append("Будет добавлено: ${result?.created ?: 0}\n")
            append("Будет обновлено: ${result?.updated ?: 0}")
            if ((result?.unchanged ?: 0) > 0) append("\nБез изменений: ${result?.unchanged}")
            val warnings = stats?.warnings.orEmpty()
            if (warnings.isNotEmpty()) {
                append("\n\n")
                append(warnings.joinToString("\n"))
            }
        }

        // Falls back to the generic preview title when the response has no calendar name.
        val title = preview.calendarName ?: getString(R.string.import_preview_title)
        MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(lines)
            .setPositiveButton(R.string.import_preview_confirm) { _, _ ->
                viewModel.confirmImport(icsText)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun showWhereToGetLink() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.import_where_link)
            .setMessage(R.string.import_where_link_text)
            .setPositiveButton(R.string.action_ok, null)
            .show()
    }

    /**
     * Asks whether the events imported through this subscription should be
     * kept or wiped, and passes the answer to [onConfirm] (true = keep).
     */
    private fun confirmDelete(name: String?, onConfirm: (keepEvents: Boolean) -> Unit) {
        // Three outcomes: keep calls onConfirm(true), wipe calls onConfirm(false), and cancel
        // calls nothing.
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.import_disconnect_title, name))
            .setMessage(R.string.import_disconnect_message)
            .setPositiveButton(R.string.import_disconnect_keep) { _, _ -> onConfirm(true) }
            .setNeutralButton(R.string.import_disconnect_wipe) { _, _ -> onConfirm(false) }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    /**
     * Holds the size limit that readAndPreview checks before sending text for preview.
     */
    private companion object {
        /** Largest ICS text, in characters, that is sent for preview. */
        @Deprecated("Internal limit of readAndPreview")
        const val MAX_ICS_CHARS = 4_000_000
    }
}
