package com.example.enafcalendar.ui.polls

import android.content.Context
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.data.remote.models.PollSlot
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shared dialog builders for the polls screens.
 */
object PollDialogs {

    /**
     * Single-choice dialog to pick the winning slot and close the poll.
     * Pure UI: it calls [onConfirm] with the chosen index.
     */
    fun confirmClose(
        context: Context,
        cards: PollCardBuilder,
        poll: Poll,
        onConfirm: (winnerIndex: Int) -> Unit
    ) {
        val slots: List<PollSlot>? = poll.slots
        // With no slots the dialog is not shown and onConfirm is never called.
        if (slots.isNullOrEmpty()) return
        // Default selection: the winner slot, or the first one.
        val initial = PollLogic.winnerIndex(slots) ?: 0
        val labels = slots.indices.map { index ->
            context.getString(
                R.string.polls_close_slot_label,
                cards.slotLabel(poll, index),
                slots[index].votes ?: 0
            )
        }.toTypedArray()
        // If the user confirms without tapping an item, the preselected initial index is passed.
        var chosen = initial
        // A missing or blank title shows the untitled placeholder.
        val name = poll.title?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.polls_untitled)
        MaterialAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.polls_close_title, name))
            .setSingleChoiceItems(labels, initial) { _, which -> chosen = which }
            .setPositiveButton(R.string.polls_close_confirm) { _, _ ->
                onConfirm(chosen)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    /** Maps an HTTP status code to its error-string resource. */
    fun errorRes(code: Int): Int = when (code) {
        // Codes not listed, including every 5xx, fall back to the generic HTTP error.
        400 -> R.string.polls_error_bad_request
        403 -> R.string.polls_error_forbidden
        404 -> R.string.polls_error_not_found
        409 -> R.string.polls_error_closed
        else -> R.string.feed_error_http
    }
}
