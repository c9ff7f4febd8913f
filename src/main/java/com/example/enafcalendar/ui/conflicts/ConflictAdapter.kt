/*
 * Shows a list of scheduling conflicts, each row holding two events' titles and times, a status
 * label and two action buttons. The ListAdapter diffs each submitted list with
 * ConflictDiffCallback, inflates one ConflictViewHolder per row and binds the item at each
 * position. The two callbacks given to the adapter are passed to every holder, which attaches them
 * to its buttons on each bind: resolve receives the whole item, ignore only the conflict id.
 */
package com.example.enafcalendar.ui.conflicts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.utils.DateTimeFmt
import com.google.android.material.chip.Chip
import java.time.format.DateTimeFormatter

class ConflictAdapter(
    private val onResolveClick: (ConflictWithEvents) -> Unit,
    private val onIgnoreClick: (Int) -> Unit
) : ListAdapter<ConflictWithEvents, ConflictAdapter.ConflictViewHolder>(ConflictDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConflictViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_conflict, parent, false)
        return ConflictViewHolder(view, onResolveClick, onIgnoreClick)
    }

    override fun onBindViewHolder(holder: ConflictViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Items match by conflict id; contents compare the whole item, so a changed
     * status or event rebinds the row.
     */
    private class ConflictDiffCallback : DiffUtil.ItemCallback<ConflictWithEvents>() {
        override fun areItemsTheSame(
            oldItem: ConflictWithEvents,
            newItem: ConflictWithEvents
        ): Boolean = oldItem.conflict.id == newItem.conflict.id

        override fun areContentsTheSame(
            oldItem: ConflictWithEvents,
            newItem: ConflictWithEvents
        ): Boolean = oldItem == newItem
    }

    /**
     * The views are looked up once, when the holder is created, and are reused each time the row
     * is recycled.
     */
    class ConflictViewHolder(
        itemView: View,
        private val onResolveClick: (ConflictWithEvents) -> Unit,
        private val onIgnoreClick: (Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val event1Title: TextView = itemView.findViewById(R.id.event1Title)
        private val event1DateTime: TextView = itemView.findViewById(R.id.event1DateTime)
        private val event2Title: TextView = itemView.findViewById(R.id.event2Title)
        private val event2DateTime: TextView = itemView.findViewById(R.id.event2DateTime)
        private val statusChip: Chip = itemView.findViewById(R.id.statusChip)
        private val resolveBtn: Button = itemView.findViewById(R.id.resolveBtn)
        private val ignoreBtn: Button = itemView.findViewById(R.id.ignoreBtn)

        /**
         * Every view and both click listeners are set again on each call, so a recycled row never
         * shows or reports its previous item. A null event title shows the hidden-event string
         * resource. Any status other than "resolved" or "ignored", null included, is shown as
         * pending.
         */
        fun bind(conflict: ConflictWithEvents) {
            val hiddenLabel = itemView.context.getString(R.string.conflict_event_hidden)
            // Event 1
            event1Title.text = conflict.event1.title ?: hiddenLabel
            event1DateTime.text = formatEventTime(conflict.event1.startTime, conflict.event1.endTime)

            // Event 2
            event2Title.text = conflict.event2.title ?: hiddenLabel
            event2DateTime.text = formatEventTime(conflict.event2.startTime, conflict.event2.endTime)

            // Status chip
            statusChip.text = when (conflict.conflict.status) {
                "resolved" -> "Решён"
                "ignored" -> "Игнорирован"
                else -> "Ожидает"
            }

            // Action buttons
            resolveBtn.setOnClickListener {
                onResolveClick(conflict)
            }

            ignoreBtn.setOnClickListener {
                onIgnoreClick(conflict.conflict.id)
            }
        }

        /**
         * Falls back in steps: a null start gives a dash, and a start or end that fails to parse
         * returns the raw strings joined by a dash. Otherwise it gives the start's day and month
         * with its time, plus the end's time if there is one. The end's date is never shown, so an
         * event crossing midnight shows only its end time.
         */
        private fun formatEventTime(startTime: String?, endTime: String?): String {
            if (startTime == null) return "—"

            val start = DateTimeFmt.parseIsoLocal(startTime) ?: return "$startTime – $endTime"
            val startDate = start.format(DATE_DAY_MONTH)
            val startTimeStr = start.format(DateTimeFmt.TIME_HM)

            if (endTime != null) {
                val end = DateTimeFmt.parseIsoLocal(endTime) ?: return "$startTime – $endTime"
                val endTimeStr = end.format(DateTimeFmt.TIME_HM)
                return "$startDate, $startTimeStr – $endTimeStr"
            }

            return "$startDate, $startTimeStr"
        }

        private companion object {
            /**
             * A two-digit day and an abbreviated month name in the DateTimeFmt.RU locale, so day 5
             * prints as "05".
             */
            val DATE_DAY_MONTH: DateTimeFormatter =
                DateTimeFormatter.ofPattern("dd MMM", DateTimeFmt.RU)
        }
    }
}
