/*
 * Shows polls as cards that are built in code and filled by PollCardBuilder. submit() replaces the
 * whole list and redraws every row. Each bind throws away the card's old content and builds a new
 * view for the poll at that position, passing the activity's callbacks through unchanged.
 */
package com.example.enafcalendar.ui.polls

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.Poll
import com.google.android.material.card.MaterialCardView

class PollsAdapter(
    private val myUserId: Int?,
    private val onVote: (Poll, Int) -> Unit,
    private val onClose: (Poll) -> Unit,
    private val onOpenEvent: (Int) -> Unit,
) : RecyclerView.Adapter<PollsAdapter.Holder>() {

    private var items: List<Poll> = emptyList()

    fun submit(list: List<Poll>) {
        items = list
        // This rebinds every row with no diffing, so each submit rebuilds all visible cards.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    class Holder(val card: MaterialCardView) : RecyclerView.ViewHolder(card)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val ctx = parent.context
        /**
         * Density converts dp to pixels. For example, at density 2.0 the bottom margin is 24 px,
         * the radius 28 px and the horizontal padding 32 px.
         */
        val d = ctx.resources.displayMetrics.density
        val card = MaterialCardView(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { bottomMargin = (12 * d).toInt() }
            radius = 14 * d
            cardElevation = 0f
            setCardBackgroundColor(ctx.getColor(R.color.theme_surface))
            setContentPadding((16 * d).toInt(), (8 * d).toInt(), (16 * d).toInt(), (8 * d).toInt())
        }
        return Holder(card)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val poll = items[position]
        val ctx = holder.card.context
        val builder = PollCardBuilder(ctx, myUserId, onVote, onClose, onOpenEvent)
        // A recycled card still holds the previous poll's view, so it must be cleared before the
        // new one is added.
        holder.card.removeAllViews()
        holder.card.addView(builder.build(poll))
    }
}
