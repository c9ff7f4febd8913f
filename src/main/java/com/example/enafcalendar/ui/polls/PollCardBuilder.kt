/*
 * Builds an Android view for one poll: a bold title, an optional meta line, one row per slot with
 * a marker, label, vote count and voter names, then optional action buttons. Slot formatting, vote
 * lookup, winner choice and author checks go to PollLogic, which receives this builder's weekday
 * and month names and time zone. Clicks go to the constructor callbacks, and nothing is stored
 * between build calls.
 */
package com.example.enafcalendar.ui.polls

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.data.remote.models.PollSlot
import com.google.android.material.button.MaterialButton
import java.time.ZoneId

/**
 * Shared UI builder for rendering a single poll card.
 *
 * The builder is configured with callbacks for vote, close and open-event actions.
 */
class PollCardBuilder(
    private val context: Context,
    private val myUserId: Int?,
    private val onVote: (Poll, Int) -> Unit,
    private val onClose: (Poll) -> Unit,
    private val onOpenEvent: (Int) -> Unit
) {
    /**
     * Both name lists are read from resources once per builder and reused for every formatSlot
     * call.
     */
    private val weekdays: List<String> =
        context.resources.getStringArray(R.array.weekday_short_names).toList()
    private val months: List<String> =
        context.resources.getStringArray(R.array.month_names_short).toList()
    /**
     * The zone is captured at construction, so an existing builder keeps the zone it started with.
     */
    private val zone = ZoneId.systemDefault()

    /** Human-readable label for the slot at [index], or a fallback when it can't be formatted. */
    fun slotLabel(poll: Poll, index: Int): String {
        // An out-of-range index or a null slots list gives a null slot, so formatSlot gets null
        // start and end; whenever formatSlot returns null, the unknown-slot string is used.
        val slot = poll.slots?.getOrNull(index)
        return PollLogic.formatSlot(slot?.start, slot?.end, zone, weekdays, months)
            ?: context.getString(R.string.polls_slot_unknown)
    }

    /**
     * Returns a new vertical container on each call; rows follow the order of poll.slots, and a
     * null slots list gives a card with no rows.
     */
    fun build(poll: Poll): View {
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(8), 0, dp(8))
        }

        container.addView(TextView(context).apply {
            text = poll.title?.takeIf { it.isNotBlank() } ?: context.getString(R.string.polls_untitled)
            setTextColor(context.getColor(R.color.theme_on_surface))
            textSize = 15f
            setTypeface(typeface, Typeface.BOLD)
            maxLines = 2
            ellipsize = android.text.TextUtils.TruncateAt.END
        })

        val meta = mutableListOf<String>()
        poll.groupName?.takeIf { it.isNotBlank() }?.let { meta.add(it) }
        poll.createdByName?.takeIf { it.isNotBlank() }?.let { meta.add(it) }
        // Only "closed" and "cancelled" add a status label; e.g. group G, creator C and status
        // "closed" give "G · C · <closed label>".
        when (poll.status) {
            "closed" -> meta.add(context.getString(R.string.polls_status_closed))
            "cancelled" -> meta.add(context.getString(R.string.polls_status_cancelled))
        }
        // The meta line is left out when the group, creator and status all add nothing.
        if (meta.isNotEmpty()) {
            container.addView(TextView(context).apply {
                text = meta.joinToString(" · ")
                setTextColor(context.getColor(R.color.theme_on_surface_variant))
                textSize = 12f
                maxLines = 1
                ellipsize = android.text.TextUtils.TruncateAt.END
            })
        }

        val myIdx = PollLogic.myVoteIndex(poll, myUserId)
        val isOpen = poll.isOpen
        // A winner is only looked for when the poll is not open; chosenSlot wins over the computed
        // winnerIndex.
        val winnerIdx = if (isOpen) null else poll.chosenSlot ?: PollLogic.winnerIndex(poll.slots)

        val slots = poll.slots.orEmpty()
        slots.forEachIndexed { index, slot ->
            val label = PollLogic.formatSlot(slot.start, slot.end, zone, weekdays, months)
                ?: context.getString(R.string.polls_slot_unknown)

            // Closed polls mark only the winner with a check, and open polls mark only the user's
            // own vote; the user's vote is not marked after closing.
            val prefix = when {
                !isOpen && winnerIdx != null && index == winnerIdx -> "✓ "
                isOpen && myIdx != null && index == myIdx -> "◉ "
                else -> "○ "
            }

            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(6), 0, dp(6))
            }
            // Rows can be tapped only on open polls with an id, and onVote receives the slot index
            // rather than the slot.
            if (isOpen && poll.id != null) {
                row.isClickable = true
                row.setBackgroundResource(selectableItemBackground())
                row.setOnClickListener { onVote(poll, index) }
            }

            row.addView(TextView(context).apply {
                text = prefix + label
                setTextColor(
                    context.getColor(
                        when {
                            !isOpen && winnerIdx != null && index == winnerIdx -> R.color.theme_primary
                            isOpen && myIdx != null && index == myIdx -> R.color.theme_primary
                            // In a closed poll every slot except the winner is drawn in the
                            // outline color.
                            !isOpen -> R.color.theme_outline
                            else -> R.color.theme_on_surface
                        }
                    )
                )
                textSize = 14f
                maxLines = 2
                ellipsize = android.text.TextUtils.TruncateAt.END
                // Zero width with weight 1 gives the label all the row width left after the count
                // column.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            })

            val countContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.END
                setPadding(dp(8), 0, 0, 0)
            }
            countContainer.addView(TextView(context).apply {
                // The count uses slot.votes first, then the number of voters, then 0; e.g. null
                // votes with three voters shows "3".
                text = (slot.votes ?: slot.voters?.size ?: 0).toString()
                setTextColor(context.getColor(R.color.theme_on_surface))
                textSize = 14f
                setTypeface(typeface, Typeface.BOLD)
                gravity = Gravity.END
            })
            // At most NAMES_LIMIT names are shown; a positive remaining count is added through
            // polls_voters_more.
            val (names, moreCount) = PollLogic.voterNames(slot, NAMES_LIMIT)
            if (names.isNotEmpty()) {
                val namesText = buildString {
                    append(names.joinToString(", "))
                    if (moreCount > 0) {
                        append(" ").append(context.getString(R.string.polls_voters_more, moreCount))
                    }
                }
                countContainer.addView(TextView(context).apply {
                    text = namesText
                    setTextColor(context.getColor(R.color.theme_on_surface_variant))
                    textSize = 11f
                    maxLines = 1
                    ellipsize = android.text.TextUtils.TruncateAt.END
                    gravity = Gravity.END
                    // The names text is capped at 140dp so it can't crowd out the label.
                    maxWidth = dp(140)
                })
            }
            row.addView(countContainer)

            container.addView(row)
        }

        // Only the author of an open poll with an id gets the close button.
        if (isOpen && poll.id != null && PollLogic.isAuthor(poll, myUserId)) {
            container.addView(textButton(R.string.polls_close_create) { onClose(poll) })
        }

        // The local copy gives the lambda a non-null Int to pass to onOpenEvent.
        val resultEventId = poll.resultEventId
        if (!isOpen && resultEventId != null) {
            container.addView(textButton(R.string.polls_open_event) { onOpenEvent(resultEventId) })
        }

        return container
    }

    /**
     * A borderless Material button styled as a text link in the primary color.
     */
    private fun textButton(textRes: Int, onClick: () -> Unit): View =
        MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
            setText(textRes)
            minWidth = 0
            setPadding(dp(8), 0, dp(8), 0)
            setTextColor(context.getColor(R.color.theme_primary))
            setOnClickListener { onClick() }
        }

    /**
     * Multiplies by screen density and truncates; e.g. 8 at density 2.75 gives 22.
     */
    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    private fun selectableItemBackground(): Int {
        val out = TypedValue()
        // Passing true resolves attribute references, so resourceId names the drawable for the
        // pressed-state background.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, out, true)
        return out.resourceId
    }

    private companion object {
        /** Max voter names to show inline per slot. */
        const val NAMES_LIMIT = 3
    }
}
