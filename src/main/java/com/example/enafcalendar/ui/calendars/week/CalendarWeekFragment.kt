/*
 * Shows one Monday-to-Sunday week of events, building every day view in code inside an inflated
 * layout. The week's Monday is held in currentWeekStart. The prev/next buttons, swipes and the
 * view model's go-to-today signal move it, and each move goes through loadWeek, which asks the
 * activity-scoped view model to load the months the week touches and then redraws. A collector on
 * monthEvents redraws again whenever loaded events change, so a week is usually drawn once before
 * its data arrives and once after. Each redraw discards and rebuilds the title, the seven column
 * headers and the seven day rows; tapping a row opens DayEventsActivity for that date.
 */
package com.example.enafcalendar.ui.calendars.week

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.example.enafcalendar.R
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.ui.calendars.CalendarsViewModel
import com.example.enafcalendar.ui.events.DayEventsActivity
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.SwipeGestureListener
import com.example.enafcalendar.utils.resolveColor
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class CalendarWeekFragment : Hilt_CalendarWeekFragment() {

    /**
     * Scoped to the activity, so loaded events and the go-to-today signal are shared with whatever
     * else in that activity uses this view model.
     */
    private val viewModel: CalendarsViewModel by activityViewModels()

    /**
     * Mutated in place by changeWeek, so every other reader clones it before stepping through
     * days. Until onViewCreated snaps it to Monday it holds the creation time.
     */
    private var currentWeekStart: Calendar = Calendar.getInstance()

    private val dayMonthFmt = DateTimeFormatter.ofPattern("d MMM", DateTimeFmt.RU)

    private val dayNames = arrayOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс")

    /**
     * Calendar months are zero-based and LocalDate months one-based, so MONTH 0 becomes January
     * (1).
     */
    private fun Calendar.toLocalDate(): LocalDate =
        LocalDate.of(this[Calendar.YEAR], this[Calendar.MONTH] + 1, this[Calendar.DAY_OF_MONTH])

    private fun colorOf(id: Int): Int = ContextCompat.getColor(requireContext(), id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calendar_week, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Recomputed on every view creation, so a recreated view opens on the current week rather
        // than the last one viewed.
        currentWeekStart = getWeekStart(Calendar.getInstance())

        view.findViewById<View?>(R.id.prevWeekButton)?.setOnClickListener { changeWeek(-1) }
        view.findViewById<View?>(R.id.nextWeekButton)?.setOnClickListener { changeWeek(1) }
        view.findViewById<View?>(R.id.weekScrollView)?.setOnTouchListener(
            SwipeGestureListener(
                requireContext(),
                onSwipeLeft = { changeWeek(1) },
                onSwipeRight = { changeWeek(-1) }
            )
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // Only positive tokens jump back, so a zero token leaves the shown week alone.
            viewModel.goToTodaySignal.collect { token ->
                if (token > 0) {
                    currentWeekStart = getWeekStart(Calendar.getInstance())
                    loadWeek()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted value is ignored; renderWeek reads events day by day through
            // getEventsForDay instead.
            viewModel.monthEvents.collect { renderWeek() }
        }

        loadWeek()
    }

    private fun changeWeek(delta: Int) {
        // Adding weeks moves exactly seven days and carries across month and year ends, so the
        // value stays a Monday.
        currentWeekStart.add(Calendar.WEEK_OF_YEAR, delta)
        loadWeek()
    }

    // Steps back to the Monday of the week containing the given date
    private fun getWeekStart(cal: Calendar): Calendar {
        val copy = cal.clone() as Calendar
        // Runs at most six times and keeps the time of day: a Sunday steps back six days, a Monday
        // not at all.
        while (copy[Calendar.DAY_OF_WEEK] != Calendar.MONDAY) {
            copy.add(Calendar.DAY_OF_MONTH, -1)
        }
        return copy
    }

    private fun loadWeek() {
        val startMonth = currentWeekStart[Calendar.MONTH]
        val startYear = currentWeekStart[Calendar.YEAR]
        val endDate = currentWeekStart.clone() as Calendar
        endDate.add(Calendar.DAY_OF_MONTH, 6)
        // Both months go in one load, since each load cancels the one before it.
        val monthCount = if (endDate[Calendar.MONTH] != startMonth) 2 else 1
        viewModel.loadEventsForMonth(startMonth, startYear, false, monthCount)

        // Draws at once with whatever events are already loaded; the monthEvents collector redraws
        // when the load finishes.
        renderWeek()
    }

    private fun renderWeek() {
        // Any missing view or child silently skips the redraw, since a collector or signal can
        // fire when there is nothing to draw into.
        val view = view ?: return
        val container = view.findViewById<LinearLayout?>(R.id.weekDaysContainer) ?: return
        val headers = view.findViewById<LinearLayout?>(R.id.weekdayHeaders) ?: return
        val title = view.findViewById<TextView?>(R.id.weekTitle) ?: return

        val endDate = currentWeekStart.clone() as Calendar
        endDate.add(Calendar.DAY_OF_MONTH, 6)
        // Only the start date's year is printed, so a week running from 30 Dec to 5 Jan carries
        // December's year.
        title.text = "${dayMonthFmt.format(currentWeekStart.toLocalDate())} — ${dayMonthFmt.format(endDate.toLocalDate())} ${currentWeekStart[Calendar.YEAR]}"

        headers.removeAllViews()
        val cal = currentWeekStart.clone() as Calendar
        // Index i lines up with dayNames because cal starts on Monday.
        for (i in 0..6) {
            val tv = TextView(requireContext()).apply {
                // Zero width with weight 1 splits the header row into seven equal columns.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                text = "${dayNames[i]}\n${cal[Calendar.DAY_OF_MONTH]}"
                textSize = 11f
                gravity = android.view.Gravity.CENTER
                setTextColor(
                    colorOf(
                        if (isToday(cal)) R.color.accent
                        else R.color.theme_on_surface_variant
                    )
                )
            }
            headers.addView(tv)
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }

        container.removeAllViews()
        // A fresh clone is needed because cal has already been advanced past Sunday.
        val dayCal = currentWeekStart.clone() as Calendar
        for (i in 0..6) {
            val dayView = createDayRow(dayCal)
            container.addView(dayView)
            dayCal.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun createDayRow(cal: Calendar): View {
        val day = cal[Calendar.DAY_OF_MONTH]
        val month = cal[Calendar.MONTH]
        val year = cal[Calendar.YEAR]
        // Month is passed zero-based, exactly as Calendar reports it.
        val events = viewModel.getEventsForDay(day, month, year)

        val row = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            setPadding(12, 8, 12, 8)
            setBackgroundColor(
                colorOf(
                    if (isToday(cal)) R.color.accent_soft
                    else R.color.theme_background
                )
            )
            setOnClickListener {
                val intent = Intent(requireContext(), DayEventsActivity::class.java).apply {
                    // The month extra is the zero-based Calendar month.
                    putExtra("day", day)
                    putExtra("month", month)
                    putExtra("year", year)
                }
                startActivity(intent)
            }
        }

        val dayHeader = TextView(requireContext()).apply {
            val dayOfWeek = cal[Calendar.DAY_OF_WEEK]
            // Calendar counts from Sunday, dayNames starts on Monday
            val idx = if (dayOfWeek == Calendar.SUNDAY) 6 else dayOfWeek - 2
            text = "${dayNames[idx]}, ${dayMonthFmt.format(cal.toLocalDate())}"
            textSize = 14f
            setTextColor(
                colorOf(
                    if (isToday(cal)) R.color.accent
                    else R.color.theme_on_surface
                )
            )
            setPadding(0, 0, 0, 4)
        }
        row.addView(dayHeader)

        if (events.isEmpty()) {
            val empty = TextView(requireContext()).apply {
                text = getString(R.string.no_events)
                textSize = 12f
                setTextColor(colorOf(R.color.theme_outline))
                setPadding(0, 4, 0, 4)
            }
            row.addView(empty)
        } else {
            // At most five chips are shown; with 8 events the row shows five chips and "+ ещё 3".
            events.take(5).forEach { event ->
                val eventView = createEventChip(event)
                row.addView(eventView)
            }
            if (events.size > 5) {
                val more = TextView(requireContext()).apply {
                    text = "+ ещё ${events.size - 5}"
                    textSize = 11f
                    setTextColor(colorOf(R.color.accent))
                }
                row.addView(more)
            }
        }

        val divider = View(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            setBackgroundColor(colorOf(R.color.border))
        }

        // The wrapper stacks the clickable row above a one-pixel divider, so the divider is
        // outside the row's click area.
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(row)
            addView(divider)
        }
    }

    private fun isMasked(e: EventEntity): Boolean = e.isMasked

    private fun createEventChip(event: EventEntity): View {
        val masked = isMasked(event)
        // Masked events ignore their own colour: grey dot, muted title and a lock icon mark them
        // instead.
        val realColor = if (masked) {
            colorOf(R.color.theme_outline)
        } else {
            // resolveColor receives the accent colour as its argument.
            event.resolveColor(colorOf(R.color.accent))
        }

        val chip = LinearLayout(requireContext()).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 2, 0, 2)
            layoutParams = params
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(8, 4, 8, 4)
            setBackgroundColor(colorOf(R.color.theme_surface_container))
        }

        val dot = View(requireContext()).apply {
            // Sizes, margins and padding here are raw pixels, so they appear smaller on denser
            // screens.
            val dotParams = LinearLayout.LayoutParams(8, 8)
            dotParams.marginEnd = 8
            layoutParams = dotParams
            setBackgroundColor(realColor)
        }
        chip.addView(dot)

        if (!event.allDay) {
            // Only timed events get a time label, and only when startTime parses; otherwise the
            // chip shows just the dot and title.
            DateTimeFmt.parseIsoLocal(event.startTime)?.let { dt ->
                val timeText = TextView(requireContext()).apply {
                    text = dt.format(DateTimeFmt.TIME_HM)
                    textSize = 11f
                    setTextColor(colorOf(R.color.theme_on_surface_variant))
                    setPadding(0, 0, 8, 0)
                }
                chip.addView(timeText)
            }
        }

        val title = TextView(requireContext()).apply {
            text = event.title
            textSize = 13f
            setTextColor(
                colorOf(
                    if (masked) R.color.theme_on_surface_variant
                    else R.color.theme_on_surface
                )
            )
            // Long titles are cut to a single line so every chip keeps the same height.
            maxLines = 1
            if (masked) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0)
                compoundDrawablePadding = 6
            }
        }
        chip.addView(title)

        return chip
    }

    private fun isToday(cal: Calendar): Boolean {
        val today = Calendar.getInstance()
        // Year plus day-of-year identifies the date regardless of time of day, and a new Calendar
        // per call means the highlight follows midnight on the next redraw.
        return cal[Calendar.YEAR] == today[Calendar.YEAR] &&
                cal[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
    }
}
