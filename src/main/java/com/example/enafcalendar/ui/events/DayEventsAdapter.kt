/*
 * Binds a fixed list of stored events into item_day_event rows for the day screen. The list and
 * the click callback are given at construction, and the adapter passes the callback on to each
 * holder it creates. Each holder attaches the callback to its row, together with the event bound
 * there. Nothing changes the list afterwards, so fresh data arrives as a new adapter.
 */
package com.example.enafcalendar.ui.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.utils.CategoryIcons
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.resolveColor

class DayEventsAdapter(
    private val events: List<EventEntity>,
    private val onEventClick: (EventEntity) -> Unit
) : RecyclerView.Adapter<DayEventsAdapter.EventViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day_event, parent, false)
        return EventViewHolder(view, onEventClick)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(events[position])
    }

    override fun getItemCount() = events.size

    class EventViewHolder(
        itemView: View,
        private val onEventClick: (EventEntity) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(event: EventEntity) {
            // Views are looked up again on every bind instead of being kept in the holder.
            val colorBar = itemView.findViewById<View>(R.id.eventColorBar)
            val titleText = itemView.findViewById<TextView>(R.id.eventTitle)
            val timeText = itemView.findViewById<TextView>(R.id.eventTime)
            val locationText = itemView.findViewById<TextView>(R.id.eventLocation)
            val descriptionText = itemView.findViewById<TextView>(R.id.eventDescription)

            titleText.text = event.title
            // Holders are reused, so the masked branch must clear any icon left over from a
            // previous event. Masked events also get the outline colour on their bar instead of
            // their own colour.
            if (event.isMasked) {
                titleText.setCompoundDrawablesRelative(null, null, null, null)
            } else {
                CategoryIcons.applyTitleIcon(titleText, event.title)
            }

            val fallbackColor = ContextCompat.getColor(itemView.context, R.color.theme_primary)
            val barColor = if (event.isMasked)
                ContextCompat.getColor(itemView.context, R.color.theme_outline)
            else
                event.resolveColor(fallbackColor)
            colorBar.setBackgroundColor(barColor)

            if (event.allDay) {
                timeText.text = timeText.context.getString(R.string.event_all_day)
            } else {
                val start = DateTimeFmt.parseIsoLocal(event.startTime)
                val end = event.endTime?.let(DateTimeFmt::parseIsoLocal)
                // Branch order matters. An unparsable start leaves the text blank, and so does an
                // end time that is set but cannot be parsed, instead of showing the start alone.
                // Only a missing end shows just the start, and when both parse the text is a
                // "start — end" range.
                timeText.text = when {
                    start == null -> ""
                    event.endTime != null && end == null -> ""
                    end != null -> "${start.format(DateTimeFmt.TIME_HM)} — ${end.format(DateTimeFmt.TIME_HM)}"
                    else -> start.format(DateTimeFmt.TIME_HM)
                }
            }

            // Both optional lines set visibility in each branch, because a recycled row may still
            // hold the previous event's state.
            if (!event.location.isNullOrBlank()) {
                locationText.visibility = View.VISIBLE
                locationText.text = event.location
            } else {
                locationText.visibility = View.GONE
            }

            if (!event.description.isNullOrBlank()) {
                descriptionText.visibility = View.VISIBLE
                descriptionText.text = event.description
            } else {
                descriptionText.visibility = View.GONE
            }

            // The listener is replaced on each bind so it always refers to the event now shown.
            itemView.setOnClickListener { onEventClick(event) }
        }
    }
}
