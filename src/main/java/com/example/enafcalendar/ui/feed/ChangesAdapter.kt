/*
 * Shows feed change entries as list rows and reports taps through onOpen with the entry's id.
 * submit replaces the whole list, and each bind fills a title and a joined subtitle from one
 * FeedChange, hiding details and disabling taps for masked entries.
 */
package com.example.enafcalendar.ui.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.FeedChange
import com.example.enafcalendar.utils.DateTimeFmt

class ChangesAdapter(private val onOpen: (Int) -> Unit) :
    RecyclerView.Adapter<ChangesAdapter.Holder>() {

    private var items: List<FeedChange> = emptyList()

    /**
     * Swaps the list reference and redraws every row with no diffing, so callers must pass the
     * full list each time.
     */
    fun submit(list: List<FeedChange>) {
        items = list
        notifyDataSetChanged()
    }

    class Holder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_change, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val ctx = holder.view.context

        val title = holder.view.findViewById<TextView>(R.id.changeTitle)
        val subtitle = holder.view.findViewById<TextView>(R.id.changeSubtitle)

        title.text = if (item.masked) ctx.getString(R.string.feed_change_busy) else item.title

        val parts = mutableListOf<String>()
        parts += ctx.getString(if (item.isCreated) R.string.feed_change_created else R.string.feed_change_updated)
        (item.groupName ?: item.calendarName)?.takeIf { it.isNotBlank() }?.let { parts += it }
        val time = DateTimeFmt.parseUtcToLocal(item.changedAt)
        // When the timestamp cannot be parsed, the time part is left out rather than shown empty.
        if (time != null) {
            parts += time.format(DateTimeFmt.DATETIME_SHORT)
        }
        subtitle.text = parts.joinToString(" · ")

        // The flag and the listener are set on every bind because holders are recycled, and a
        // leftover listener would let a masked row open the event of an earlier item.
        holder.view.isClickable = !item.masked
        holder.view.setOnClickListener(if (!item.masked) View.OnClickListener { onOpen(item.id) } else null)
    }
}
