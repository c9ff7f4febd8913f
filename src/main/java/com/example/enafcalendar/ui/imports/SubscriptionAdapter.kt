/*
 * Lists calendar subscriptions as rows with name, URL, event count, a coloured dot and a status
 * line, plus refresh and delete buttons wired to the constructor callbacks. onBindViewHolder
 * builds the status text through intervalText and relativeTime. DIFF matches items by id and
 * compares their contents by equality.
 */
package com.example.enafcalendar.ui.imports

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.data.remote.models.CalendarSubscription
import com.example.enafcalendar.databinding.ItemSubscriptionBinding
import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeParseException

class SubscriptionAdapter(
    private val onRefresh: (CalendarSubscription) -> Unit,
    private val onDelete: (CalendarSubscription) -> Unit,
) : ListAdapter<CalendarSubscription, SubscriptionAdapter.Holder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemSubscriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            subscriptionName.text = item.displayName
            subscriptionUrl.text = item.url
            subscriptionCount.text = "${item.eventCount} соб."

            // A null colour uses DEFAULT_COLOR, and a string that Color.parseColor rejects also
            // ends up with the default.
            val color = runCatching { Color.parseColor(item.color ?: DEFAULT_COLOR) }
                .getOrDefault(Color.parseColor(DEFAULT_COLOR))
            subscriptionDot.backgroundTintList = ColorStateList.valueOf(color)

            // The checks run in order. A disabled subscription shows as paused even if it has an
            // error, and the sync time and interval appear only when it is enabled and has no
            // error.
            subscriptionStatus.text = when {
                !item.enabled -> "Приостановлена"
                item.lastError != null -> "Ошибка: ${item.lastError}"
                else -> "Обновлено ${relativeTime(item.lastSyncAt)} · раз в ${intervalText(item.intervalMinutes)}"
            }

            // Listeners are replaced on every bind, so a recycled row's buttons act on its current
            // item.
            subscriptionRefresh.setOnClickListener { onRefresh(item) }
            subscriptionDelete.setOnClickListener { onDelete(item) }
        }
    }

    /**
     * Uses the largest unit that divides evenly: 2880 gives 2 days, 90 stays 90 minutes because it
     * is not a whole number of hours, and 0 gives 0 days.
     */
    private fun intervalText(minutes: Int): String = when {
        minutes % 1440 == 0 -> "${minutes / 1440} д."
        minutes % 60 == 0 -> "${minutes / 60} ч."
        else -> "$minutes мин."
    }

    private fun relativeTime(iso: String?): String {
        if (iso.isNullOrBlank()) return "ещё не обновлялась"
        val instant = try {
            // Text without a trailing Z has ".000" stripped and Z appended so Instant.parse reads
            // it as UTC. Any text that still fails to parse gets the fallback label.
            Instant.parse(if (iso.endsWith("Z")) iso else iso.removeSuffix(".000") + "Z")
        } catch (e: DateTimeParseException) {
            return "недавно"
        }
        // Minutes are truncated to whole numbers. A future time gives a negative value and lands
        // in the first case, and 125 minutes shows as 2 hours.
        val diff = Duration.between(instant, Instant.now()).toMinutes()
        return when {
            diff < 2 -> "только что"
            diff < 60 -> "$diff мин назад"
            diff < 60 * 24 -> "${diff / 60} ч назад"
            else -> "${diff / (60 * 24)} д назад"
        }
    }

    class Holder(val binding: ItemSubscriptionBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val DEFAULT_COLOR = "#2196F3"

        val DIFF = object : DiffUtil.ItemCallback<CalendarSubscription>() {
            override fun areItemsTheSame(a: CalendarSubscription, b: CalendarSubscription) = a.id == b.id
            override fun areContentsTheSame(a: CalendarSubscription, b: CalendarSubscription) = a == b
        }
    }
}
