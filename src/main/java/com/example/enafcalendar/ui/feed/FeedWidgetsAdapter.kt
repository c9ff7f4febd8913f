/*
 * Turns a list of feed widget states into cards for a RecyclerView, one card per state. Each
 * card's views are built in code inside the inflated item layout. onBindViewHolder first clears
 * the shared parts of the item layout (title, arrows, rows, empty text, action button), then hands
 * off by state subtype to one bind routine. That routine fills widgetRows with TextViews and
 * LinearLayouts from the row builders lower in the file. User actions go out through the
 * constructor callbacks. submit must be called to replace the list; the adapter keeps no other
 * state between binds.
 */
package com.example.enafcalendar.ui.feed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.enafcalendar.R
import com.example.enafcalendar.data.remote.models.DaySummaryCalendar
import com.example.enafcalendar.data.remote.models.DaySummaryEvent
import com.example.enafcalendar.data.remote.models.DaySummaryResponse
import com.example.enafcalendar.data.remote.models.FeedChange
import com.example.enafcalendar.data.remote.models.GametaskDaily
import com.example.enafcalendar.data.remote.models.GametaskQuest
import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.databinding.ItemFeedWidgetBinding
import com.example.enafcalendar.ui.polls.PollCardBuilder
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.EventColorResolver
import com.example.enafcalendar.utils.GametaskDeadline
import com.google.android.material.button.MaterialButton
import java.time.LocalDate

/** Adapter for the feed's widget cards. */
class FeedWidgetsAdapter(
    private val onOpenChanges: () -> Unit,
    private val onOpenEvent: (Int) -> Unit,
    private val onOpenQuest: (GametaskQuest) -> Unit,
    private val onOpenDaily: (GametaskDaily) -> Unit,
    private val onConnectGametask: () -> Unit,
    private val onHideWidget: (FeedWidgetSpec) -> Unit,
    private val onOpenDay: (LocalDate) -> Unit = {},
    private val onShiftSummaryDay: (Long) -> Unit = {},
    private val onVotePoll: (Poll, Int) -> Unit = { _, _ -> },
    private val onClosePoll: (Poll) -> Unit = {},
    private val onOpenPolls: () -> Unit = {},
    private val onCreatePoll: () -> Unit = {}
) : RecyclerView.Adapter<FeedWidgetsAdapter.Holder>() {

    // Preview caps. GROUP_PREVIEW limits conflicts, birthdays and each group in the dedicated
    // Gametask card to 5 rows. SUMMARY_GT_PREVIEW limits the quest and daily rows nested inside
    // the day summary to 3.
    private companion object {
        const val GROUP_PREVIEW = 5
        const val SUMMARY_GT_PREVIEW = 3
    }

    // Replaced as a whole by submit and read by position in onBindViewHolder; it starts empty, so
    // the list shows no cards until the first submit.
    private var items: List<FeedWidgetState> = emptyList()

    /** Each holder caches the binding of its inflated item view. */
    class Holder(val binding: ItemFeedWidgetBinding) : RecyclerView.ViewHolder(binding.root)

    // There is no diffing: the new list replaces the old reference and every bound card is rebuilt
    // from scratch, which fits because each bind recreates all of its rows anyway.
    fun submit(states: List<FeedWidgetState>) {
        items = states
        // Without this call the RecyclerView would keep showing the old cards.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    // attachToRoot is false because the RecyclerView attaches the item view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemFeedWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    // Holders are recycled across widget types, so a card must be bound from a known blank state
    // before the type-specific routine runs.
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val state = items[position]
        val b = holder.binding
        val ctx = b.root.context

        // The default title comes from the spec; bindSummary overwrites it with a date title.
        b.widgetTitle.text = state.spec.title(ctx)
        // Only the Summary card makes the title clickable with a ripple. Clearing the listener,
        // clickable flag and background here keeps a recycled summary holder from leaking that
        // behaviour into other cards.
        b.widgetTitle.setOnClickListener(null)
        b.widgetTitle.isClickable = false
        b.widgetTitle.background = null
        b.widgetPrev.visibility = View.GONE
        b.widgetNext.visibility = View.GONE
        // Rows are recreated on every bind, so the old ones must go, or rows would pile up on each
        // rebind.
        b.widgetRows.removeAllViews()
        b.widgetEmpty.visibility = View.GONE
        b.widgetAction.visibility = View.GONE

        // A long press anywhere on the card asks to hide this widget. Returning true consumes the
        // event so no click follows the long press.
        b.root.setOnLongClickListener {
            onHideWidget(state.spec)
            true
        }

        // widgetLoading is not reset above; each of the four bind routines sets it as its first
        // step.
        when (state) {
            is FeedWidgetState.Summary -> bindSummary(ctx, b, state)
            is FeedWidgetState.Changes -> bindChanges(ctx, b, state)
            is FeedWidgetState.Gametask -> bindGametask(ctx, b, state)
            is FeedWidgetState.Polls -> bindPolls(ctx, b, state)
        }
    }

    /** Active-polls block built from poll cards. */
    private fun bindPolls(ctx: Context, b: ItemFeedWidgetBinding, state: FeedWidgetState.Polls) {
        // The spinner shows while loading even if cards or an error are also shown.
        b.widgetLoading.visibility = if (state.loading) View.VISIBLE else View.GONE
        val error = state.errorRes
        // Branch order matters: an error wins over everything, then a load with nothing yet shown
        // leaves only the spinner, then an empty result offers to create a poll.
        when {
            error != null -> {
                val base = ctx.getString(error)
                // The HTTP code, when present, is appended in parentheses: with code 503 the text
                // becomes the error string followed by " (503)".
                showEmpty(b, state.httpCode?.let { "$base ($it)" } ?: base)
                b.widgetAction.visibility = View.VISIBLE
                b.widgetAction.setText(R.string.polls_all)
                b.widgetAction.setOnClickListener { onOpenPolls() }
            }
            // Loading with no polls yet shows only the spinner, with no empty text and no action.
            state.loading && state.items.isEmpty() -> Unit
            state.items.isEmpty() -> {
                showEmpty(b, ctx.getString(R.string.polls_empty_open))
                b.widgetAction.visibility = View.VISIBLE
                b.widgetAction.setText(R.string.polls_new)
                b.widgetAction.setOnClickListener { onCreatePoll() }
            }
            else -> {
                // One builder serves every card in this bind. Its callbacks forward straight to
                // the adapter's constructor lambdas.
                val builder = PollCardBuilder(
                    context = ctx,
                    myUserId = state.myUserId,
                    onVote = { poll, index -> onVotePoll(poll, index) },
                    onClose = { poll -> onClosePoll(poll) },
                    onOpenEvent = { eventId -> onOpenEvent(eventId) }
                )
                // Up to 5 polls.
                state.items.take(5).forEach { poll ->
                    val card = builder.build(poll)
                    // While a vote or close for this poll is in flight, its card is dimmed to half
                    // opacity and disabled throughout.
                    if (state.busyPollId != null && state.busyPollId == poll.id) {
                        card.alpha = 0.5f
                        disableClicks(card)
                    }
                    b.widgetRows.addView(card)
                }
                // The third argument is a default style attribute, giving a borderless button that
                // sits after the cards inside the rows, alongside the "all polls" action below.
                val createBtn = MaterialButton(
                    ctx,
                    null,
                    com.google.android.material.R.attr.borderlessButtonStyle
                ).apply {
                    setText(R.string.polls_new)
                    minWidth = 0
                    setPadding(dp(ctx, 8), 0, dp(ctx, 8), 0)
                    setTextColor(ctx.getColor(R.color.theme_primary))
                    setOnClickListener { onCreatePoll() }
                }
                b.widgetRows.addView(createBtn)
                b.widgetAction.visibility = View.VISIBLE
                b.widgetAction.setText(R.string.polls_all)
                b.widgetAction.setOnClickListener { onOpenPolls() }
            }
        }
    }

    // Disabling a ViewGroup does not disable its children, so this walks the whole subtree
    // depth-first and turns off every view, including nested buttons.
    private fun disableClicks(v: View) {
        v.isEnabled = false
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) disableClicks(v.getChildAt(i))
    }

    // The day summary is the only card with prev/next arrows and a clickable title.
    private fun bindSummary(ctx: Context, b: ItemFeedWidgetBinding, state: FeedWidgetState.Summary) {
        b.widgetLoading.visibility = if (state.loading) View.VISIBLE else View.GONE

        // Header arrows shift the day; tapping the title opens the Day view.
        b.widgetPrev.visibility = View.VISIBLE
        b.widgetNext.visibility = View.VISIBLE
        // The shift is relative (-1 or +1 days); the caller decides which day to load and submits
        // a new state.
        b.widgetPrev.setOnClickListener { onShiftSummaryDay(-1) }
        b.widgetNext.setOnClickListener { onShiftSummaryDay(1) }
        // The date inside the response wins when it parses, so the title matches the data actually
        // shown. It falls back to the requested date when data is null or its date cannot be
        // parsed.
        val shownDate = DateTimeFmt.parseDay(state.data?.date) ?: state.date
        b.widgetTitle.text = summaryTitle(ctx, shownDate)
        b.widgetTitle.isClickable = true
        b.widgetTitle.setBackgroundResource(ctx.selectableItemBackground())
        // Opens the same shownDate that the title displays.
        b.widgetTitle.setOnClickListener { onOpenDay(shownDate) }

        val error = state.errorRes
        when {
            error != null -> {
                val base = ctx.getString(error)
                showEmpty(b, state.httpCode?.let { "$base ($it)" } ?: base)
            }
            // Loading with no data shows the spinner only.
            state.loading && state.data == null -> Unit
            state.data == null -> showEmpty(b, ctx.getString(R.string.feed_summary_empty_day))
            // A day without events still shows the empty text. Conflicts, birthdays and Gametask
            // rows are then added below it, while the event section is skipped inside
            // renderSummarySections.
            !state.data.hasEvents -> {
                showEmpty(b, ctx.getString(R.string.feed_summary_empty_day))
                // still render conflicts/birthdays below if present
                renderSummarySections(ctx, b, state.data, state)
            }
            else -> renderSummarySections(ctx, b, state.data, state)
        }
    }

    /** Renders events, conflicts, birthdays and Gametask rows of a day summary. */
    private fun renderSummarySections(
        ctx: Context,
        b: ItemFeedWidgetBinding,
        data: DaySummaryResponse,
        state: FeedWidgetState.Summary
    ) {
        // Events grouped by calendar
        if (data.hasEvents) {
            // Calendars with a null or empty event list are skipped entirely, so no header appears
            // without rows under it.
            for (cal in data.calendars.orEmpty().filter { !it.events.isNullOrEmpty() }) {
                b.widgetRows.addView(calendarHeader(ctx, cal))
                for (ev in cal.events.orEmpty()) {
                    // The calendar color is passed down as a fallback for events that have no
                    // display color.
                    b.widgetRows.addView(summaryEventRow(ctx, ev, cal.color))
                }
            }
        }
        // Conflicts
        val conflicts = data.conflicts.orEmpty()
        if (conflicts.isNotEmpty()) {
            // The header counts all conflicts even though at most GROUP_PREVIEW rows follow; with
            // 8 conflicts it shows 8 and lists 5.
            b.widgetRows.addView(groupHeaderText(ctx, ctx.getString(R.string.feed_summary_conflicts, conflicts.size)))
            for (c in conflicts.take(GROUP_PREVIEW)) {
                // A null or blank title on either side falls back to the busy label.
                val titleA = c.title?.takeIf { it.isNotBlank() } ?: ctx.getString(R.string.feed_change_busy)
                val titleB = c.conflictingTitle?.takeIf { it.isNotBlank() } ?: ctx.getString(R.string.feed_change_busy)
                // The row is always clickable, but a tap does nothing when eventId is null.
                b.widgetRows.addView(simpleRow(ctx, "$titleA ↔ $titleB") { c.eventId?.let(onOpenEvent) })
            }
        }
        // Birthdays
        val birthdays = data.birthdays.orEmpty()
        // Birthday rows are plain text with no click handler.
        if (birthdays.isNotEmpty()) {
            b.widgetRows.addView(groupHeader(ctx, R.string.feed_summary_birthdays))
            for (bd in birthdays.take(GROUP_PREVIEW)) {
                val name = bd.name?.takeIf { it.isNotBlank() } ?: ctx.getString(R.string.feed_summary_birthday_unknown)
                // daysUntil 0 gives the "today" text. Any other value picks a plural form with the
                // number as both the count and the format argument, so 3 gives the "in days"
                // plural filled with 3. A null value drops this part.
                val whenStr = bd.daysUntil?.let {
                    when (it) {
                        0 -> ctx.getString(R.string.feed_summary_birthday_today)
                        else -> ctx.resources.getQuantityString(R.plurals.feed_summary_in_days, it, it)
                    }
                }
                val age = bd.turningAge?.let { ctx.getString(R.string.feed_summary_turning_age, it) }
                // listOfNotNull skips the missing parts. A birthday with no daysUntil but with an
                // age yields "name · age" with a single separator.
                val line = listOfNotNull(name, whenStr, age).joinToString(" · ")
                b.widgetRows.addView(simpleRow(ctx, line, null))
            }
        }
        // Gametask block: nested inside the summary when showGametask=true. We
        // reuse the existing rendering paths so daily/quest rows look identical
        // to the dedicated Gametask widget.
        val gt = data.gametask
        // The nested Gametask block needs the state flag plus a linked, available account.
        // Otherwise it is left out silently, without the not-linked or unavailable messages of the
        // dedicated card.
        if (state.showGametask && gt != null && gt.linked && !gt.unavailable) {
            if (gt.questsDue.isNotEmpty()) {
                b.widgetRows.addView(groupHeader(ctx, R.string.feed_summary_quests_due))
                for (q in gt.questsDue.take(SUMMARY_GT_PREVIEW)) b.widgetRows.addView(questRow(ctx, q))
            }
            if (gt.dailies.isNotEmpty()) {
                b.widgetRows.addView(groupHeader(ctx, R.string.feed_summary_dailies))
                for (d in gt.dailies.take(SUMMARY_GT_PREVIEW)) b.widgetRows.addView(dailyRow(ctx, d))
            }
        }
    }

    // Relative labels are computed against the device's current date at bind time, so a card bound
    // before midnight keeps its old label until it is rebound.
    private fun summaryTitle(ctx: Context, date: LocalDate): String {
        val today = LocalDate.now()
        val monthDate = date.format(DateTimeFmt.DAY_MONTH_RU)
        // Today, yesterday and tomorrow get their own strings with the day-month text; any other
        // date is shown with its weekday.
        return when (date) {
            today -> ctx.getString(R.string.feed_summary_title_today, monthDate)
            today.minusDays(1) -> ctx.getString(R.string.feed_summary_title_yesterday, monthDate)
            today.plusDays(1) -> ctx.getString(R.string.feed_summary_title_tomorrow, monthDate)
            else -> date.format(DateTimeFmt.WEEKDAY_DAY_MONTH_RU)
        }
    }

    // The colored dot is added only when the calendar color string parses; otherwise the header
    // has no icon.
    private fun calendarHeader(ctx: Context, cal: DaySummaryCalendar): View {
        return TextView(ctx).apply {
            text = cal.name?.takeIf { it.isNotBlank() } ?: ctx.getString(R.string.feed_summary_calendar_unnamed)
            setTextColor(ctx.getColor(R.color.theme_on_surface_variant))
            textSize = 12f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            setPadding(0, dp(ctx, 10), 0, dp(ctx, 2))
            parseColor(cal.color)?.let {
                setCompoundDrawablesWithIntrinsicBounds(dot(ctx, it), null, null, null)
                compoundDrawablePadding = dp(ctx, 8)
            }
        }
    }

    // The row is one line: a time text, a separator, then the title.
    private fun summaryEventRow(
        ctx: Context,
        ev: DaySummaryEvent,
        calendarColor: String?
    ): View {
        // isMasked is nullable, so only an explicit true counts as masked.
        val masked = ev.isMasked == true
        val timeText = if (ev.allDay == true) {
            ctx.getString(R.string.feed_summary_all_day)
        } else {
            val start = ev.startTime?.let { DateTimeFmt.parseUtcToLocal(it)?.format(DateTimeFmt.TIME_HM) }
            val end = ev.endTime?.let { DateTimeFmt.parseUtcToLocal(it)?.format(DateTimeFmt.TIME_HM) }
            // Both ends parsed give "start–end". A start alone gives just the start time. With no
            // parseable start, the all-day label is used even when allDay is false.
            if (start != null && end != null) "$start–$end" else (start ?: ctx.getString(R.string.feed_summary_all_day))
        }
        // Masked events hide their title behind the busy label and, below, get the outline color,
        // an outline dot and no click.
        val title = if (masked) ctx.getString(R.string.feed_change_busy)
        else ev.title?.takeIf { it.isNotBlank() } ?: ctx.getString(R.string.reminder_event_untitled)
        return TextView(ctx).apply {
            text = "$timeText · $title"
            setTextColor(ctx.getColor(if (masked) R.color.theme_outline else R.color.theme_on_surface))
            textSize = 15f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(dp(ctx, 18), dp(ctx, 6), 0, dp(ctx, 6))
            val id = ev.id
            // A click needs both an unmasked event and a non-null id.
            if (!masked && id != null) {
                isClickable = true
                setBackgroundResource(ctx.selectableItemBackground())
                setOnClickListener { onOpenEvent(id) }
            }
            // The calendar color stands in for displayColor only when displayColor is null; the
            // accent color is the last fallback argument.
            val color = if (masked) ctx.getColor(R.color.theme_outline)
            else EventColorResolver.resolve(ev.customColor, ev.memberColor, ev.displayColor ?: calendarColor, ctx.getColor(R.color.accent))
            setCompoundDrawablesWithIntrinsicBounds(dot(ctx, color), null, null, null)
            compoundDrawablePadding = dp(ctx, 8)
            setPadding(dp(ctx, 18), dp(ctx, 6), 0, dp(ctx, 6))
        }
    }

    // When onClick is null the row gets no ripple and no listener.
    private fun simpleRow(ctx: Context, text: String, onClick: (() -> Unit)?): View {
        return TextView(ctx).apply {
            this.text = text
            setTextColor(ctx.getColor(R.color.theme_on_surface))
            textSize = 14f
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, dp(ctx, 6), 0, dp(ctx, 6))
            if (onClick != null) {
                isClickable = true
                setBackgroundResource(ctx.selectableItemBackground())
                setOnClickListener { onClick() }
            }
        }
    }

    // Same styling as groupHeader, but takes an already formatted string so the header can carry a
    // count.
    private fun groupHeaderText(ctx: Context, text: String): View =
        TextView(ctx).apply {
            this.text = text
            setTextColor(ctx.getColor(R.color.theme_on_surface_variant))
            textSize = 12f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            setPadding(0, dp(ctx, 10), 0, dp(ctx, 2))
        }

    /** Parses a hex color string via EventColorResolver. */
    private fun parseColor(hex: String?): Int? = EventColorResolver.parseHex(hex)

    // Unlike the other groups, changes are not capped; every item in the state gets a row.
    private fun bindChanges(ctx: Context, b: ItemFeedWidgetBinding, state: FeedWidgetState.Changes) {
        b.widgetLoading.visibility = if (state.loading) View.VISIBLE else View.GONE
        when {
            // An error text is shown as is and wins over loading and items.
            state.errorText != null -> showEmpty(b, state.errorText)
            state.loading && state.items.isEmpty() -> Unit
            state.items.isEmpty() -> showEmpty(b, ctx.getString(R.string.feed_changes_empty))
            else -> {
                state.items.forEach { b.widgetRows.addView(changeRow(ctx, it)) }
                b.widgetAction.visibility = View.VISIBLE
                b.widgetAction.setText(R.string.feed_changes_all)
                b.widgetAction.setOnClickListener { onOpenChanges() }
            }
        }
    }

    // Branch order: loading with nothing to show leaves only the spinner. Then a missing link
    // offers a connect action before the unavailable or empty messages are checked.
    private fun bindGametask(ctx: Context, b: ItemFeedWidgetBinding, state: FeedWidgetState.Gametask) {
        b.widgetLoading.visibility = if (state.loading) View.VISIBLE else View.GONE
        when {
            state.loading && state.isEmpty() -> Unit
            // A loading state that already has content but is not linked still lands here, so the
            // connect prompt replaces the content.
            !state.linked -> {
                showEmpty(b, ctx.getString(R.string.feed_gametask_not_linked))
                b.widgetAction.visibility = View.VISIBLE
                b.widgetAction.setText(R.string.feed_gametask_connect)
                b.widgetAction.setOnClickListener { onConnectGametask() }
            }
            state.unavailable -> showEmpty(b, ctx.getString(R.string.feed_gametask_unavailable))
            state.isEmpty() -> showEmpty(b, ctx.getString(R.string.feed_gametask_empty))
            else -> {
                // Groups appear in a fixed order (due quests, open quests, dailies), and a group
                // with no items gets no header.
                if (state.questsDue.isNotEmpty()) {
                    b.widgetRows.addView(groupHeader(ctx, R.string.gametask_group_due))
                    // Each group shows only a short preview.
                    state.questsDue.take(GROUP_PREVIEW).forEach { b.widgetRows.addView(questRow(ctx, it)) }
                }
                if (state.questsOpen.isNotEmpty()) {
                    b.widgetRows.addView(groupHeader(ctx, R.string.gametask_group_open))
                    state.questsOpen.take(GROUP_PREVIEW).forEach { b.widgetRows.addView(questRow(ctx, it)) }
                }
                if (state.dailies.isNotEmpty()) {
                    b.widgetRows.addView(groupHeader(ctx, R.string.gametask_group_dailies))
                    state.dailies.take(GROUP_PREVIEW).forEach { b.widgetRows.addView(dailyRow(ctx, it)) }
                }
            }
        }
    }

    private fun groupHeader(ctx: Context, textRes: Int): View =
        TextView(ctx).apply {
            setText(textRes)
            setTextColor(ctx.getColor(R.color.theme_on_surface_variant))
            textSize = 12f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            setPadding(0, dp(ctx, 10), 0, dp(ctx, 2))
        }

    /** Daily-quest row: emoji + title + done/streak meta; whole row opens the daily. */
    private fun dailyRow(ctx: Context, daily: GametaskDaily): View {
        // The whole vertical row is the tap target; its children do not set their own listeners.
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(ctx, 8), 0, dp(ctx, 8))
            isClickable = true
            setBackgroundResource(ctx.selectableItemBackground())
            setOnClickListener { onOpenDaily(daily) }
        }
        // done is checked before skipped, so a daily flagged as both shows the done mark.
        val mark = when {
            daily.done -> "✓ "
            daily.skipped -> "— "
            else -> "○ "
        }
        TextView(ctx).apply {
            text = mark + (daily.emoji?.let { "$it " } ?: "") +
                daily.title.ifBlank { ctx.getString(R.string.gametask_daily_untitled) }
            setTextColor(ctx.getColor(R.color.theme_on_surface))
            textSize = 15f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            row.addView(this)
        }
        // The meta line always has a status text, and a streak part only when the streak is above
        // 0.
        val meta = buildList {
            add(
                ctx.getString(
                    when {
                        daily.done -> R.string.gametask_daily_done
                        daily.skipped -> R.string.gametask_daily_skipped
                        else -> R.string.gametask_daily_not_done
                    }
                )
            )
            if (daily.streak > 0) add(ctx.getString(R.string.gametask_daily_streak, daily.streak))
        }
        row.addView(TextView(ctx).apply {
            text = meta.joinToString(" · ")
            setTextColor(ctx.getColor(R.color.theme_on_surface_variant))
            textSize = 12f
        })
        return row
    }

    // Only fills and shows the empty text. Callers may still add rows afterwards, as the summary
    // does for a day without events.
    private fun showEmpty(b: ItemFeedWidgetBinding, text: String) {
        b.widgetEmpty.text = text
        b.widgetEmpty.visibility = View.VISIBLE
    }

    // Masked changes get no click listener and stay non-clickable. Unmasked ones open their event
    // by id.
    private fun changeRow(ctx: Context, change: FeedChange): View {
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(ctx, 8), 0, dp(ctx, 8))
            isClickable = !change.masked
            if (!change.masked) setOnClickListener { onOpenEvent(change.id) }
        }
        val title = TextView(ctx).apply {
            // A masked change shows the busy label instead of its title.
            text = if (change.masked) ctx.getString(R.string.feed_change_busy) else change.title
            setTextColor(ctx.getColor(R.color.theme_on_surface))
            textSize = 15f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            val color = if (change.masked) ctx.getColor(R.color.theme_outline)
            else EventColorResolver.resolve(change.customColor, change.memberColor, change.displayColor, ctx.getColor(R.color.accent))
            setCompoundDrawablesWithIntrinsicBounds(dot(ctx, color), null, null, null)
            compoundDrawablePadding = dp(ctx, 8)
        }
        val meta = buildList {
            // The meta line starts with created or updated, chosen by isCreated.
            add(ctx.getString(if (change.isCreated) R.string.feed_change_created else R.string.feed_change_updated))
            // Context line: the group name if set, else the calendar name.
            change.groupName?.takeIf { it.isNotBlank() }?.let { add(it) }
                ?: change.calendarName?.takeIf { it.isNotBlank() }?.let { add(it) }
            // The elvis above only reaches the calendar name when the group name is null or blank,
            // because add returns a non-null Boolean. The change time is appended only when
            // changedAt parses.
            DateTimeFmt.parseUtcToLocal(change.changedAt)?.format(DateTimeFmt.DATETIME_SHORT)?.let { add(it) }
        }
        val subtitle = TextView(ctx).apply {
            text = meta.joinToString(" · ")
            setTextColor(ctx.getColor(R.color.theme_on_surface_variant))
            textSize = 12f
        }
        row.addView(title)
        row.addView(subtitle)
        return row
    }

    // The whole row opens the quest.
    private fun questRow(ctx: Context, quest: GametaskQuest): View {
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dp(ctx, 8), 0, dp(ctx, 8))
            isClickable = true
            setBackgroundResource(ctx.selectableItemBackground())
            setOnClickListener { onOpenQuest(quest) }
        }
        val title = TextView(ctx).apply {
            text = "🎯 " + quest.title.ifBlank { ctx.getString(R.string.feed_quest_untitled) }
            setTextColor(ctx.getColor(R.color.theme_on_surface))
            textSize = 15f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        val meta = buildList {
            // Meta parts: the deadline label from GametaskDeadline, the club when not blank, and
            // the deadline time after a fixed prefix when the ISO string parses.
            GametaskDeadline.label(ctx, quest)?.let { add(it) }
            quest.club?.takeIf { it.isNotBlank() }?.let { add(it) }
            quest.deadline?.let { iso -> DateTimeFmt.parseUtcToLocal(iso)?.let { add("до ${it.format(DateTimeFmt.DATETIME_SHORT)}") } }
        }
        row.addView(title)
        // When no meta part is available, the subtitle view is left out and the row holds only the
        // title.
        if (meta.isNotEmpty()) {
            row.addView(TextView(ctx).apply {
                text = meta.joinToString(" · ")
                setTextColor(ctx.getColor(R.color.theme_on_surface_variant))
                textSize = 12f
            })
        }
        return row
    }

    // A 10dp filled circle. setSize gives the intrinsic size that
    // setCompoundDrawablesWithIntrinsicBounds reads.
    private fun dot(ctx: Context, color: Int): Drawable {
        val size = dp(ctx, 10)
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            setSize(size, size)
            setBounds(0, 0, size, size)
        }
    }

    // The result is truncated, not rounded: 10 at density 2.625 gives 26.25, which becomes 26
    // pixels.
    private fun dp(ctx: Context, value: Int): Int = (value * ctx.resources.displayMetrics.density).toInt()

    // Resolves the theme's selectableItemBackground attribute to a drawable resource id.
    // resolveRefs is true, so resourceId points at the referenced drawable rather than another
    // attribute.
    private fun Context.selectableItemBackground(): Int {
        val outValue = TypedValue()
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        return outValue.resourceId
    }
}
