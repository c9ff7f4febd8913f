package com.example.enafcalendar.ui.calendars.list

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.ui.events.DayEventsAdapter

/**
 * Upcoming events grouped by day: headers are plain text rows, events reuse the item_day_event
 * row of [DayEventsAdapter].
 */
class UpcomingEventsAdapter(
    private val onClick: (EventEntity) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<UpcomingListItem> = emptyList()

    fun submitItems(items: List<UpcomingListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int =
        if (items[position] is UpcomingListItem.Header) TYPE_HEADER else TYPE_EVENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_EVENT) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_day_event, parent, false)
            return DayEventsAdapter.EventViewHolder(view, onClick)
        }
        val pad = (16 * parent.resources.displayMetrics.density).toInt()
        val header = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            setPadding(pad, pad, pad, pad / 2)
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(parent.context, R.color.theme_on_surface_variant))
        }
        return object : RecyclerView.ViewHolder(header) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is UpcomingListItem.Header -> (holder.itemView as TextView).text = item.title
            is UpcomingListItem.Item -> (holder as DayEventsAdapter.EventViewHolder).bind(item.event)
        }
    }

    override fun getItemCount(): Int = items.size

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_EVENT = 1
    }
}
