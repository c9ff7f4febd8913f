/*
 * Shows calendar entities in a RecyclerView, one row per entity, and passes a tapped row's entity
 * to the constructor's callback. Each view holder gets its own row binding and the same callback,
 * and each bind fills the row from one entity. ListAdapter uses the diff callback to match rows by
 * id and rebinds only rows whose entity no longer compares equal.
 */
package com.example.enafcalendar.ui.calendars

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.databinding.ItemCalendarListBinding

class CalendarListAdapter(
    private val onItemClick: (CalendarEntity) -> Unit
) : ListAdapter<CalendarEntity, CalendarListAdapter.CalendarViewHolder>(CalendarDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val binding = ItemCalendarListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CalendarViewHolder(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        val calendar = getItem(position)
        holder.bind(calendar)
    }

    class CalendarViewHolder(
        private val binding: ItemCalendarListBinding,
        private val onItemClick: (CalendarEntity) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(calendar: CalendarEntity) {
            binding.calendarName.text = calendar.name
            
            // Show color indicator, falling back to the theme color for invalid values
            val color = try {
                Color.parseColor(calendar.color)
            } catch (e: Exception) {
                ContextCompat.getColor(binding.root.context, R.color.theme_primary)
            }
            binding.colorIndicator.setBackgroundColor(color)
            
            // Show description if available
            binding.calendarDescription.apply {
                text = calendar.description
                // Visibility is set both ways because holders are recycled, so a row without a
                // description would otherwise keep an earlier row's visible state.
                visibility = if (calendar.description.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            
            // Show group name if available
            binding.groupName.apply {
                text = calendar.groupName
                visibility = if (calendar.groupName.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            
            // Show default indicator if this is the default calendar
            binding.defaultIndicator.apply {
                visibility = if (calendar.isDefault) View.VISIBLE else View.GONE
            }
            
            // Handle click events
            binding.root.setOnClickListener {
                onItemClick(calendar)
            }
        }
    }

    private class CalendarDiffCallback : DiffUtil.ItemCallback<CalendarEntity>() {
        override fun areItemsTheSame(oldItem: CalendarEntity, newItem: CalendarEntity): Boolean {
            // Matching by id lets a renamed calendar show as a changed row rather than a removal
            // plus an insertion.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: CalendarEntity, newItem: CalendarEntity): Boolean {
            // Relies on CalendarEntity's equals, so any field it compares that differs triggers a
            // rebind.
            return oldItem == newItem
        }
    }
}
