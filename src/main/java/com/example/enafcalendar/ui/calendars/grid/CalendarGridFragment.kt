/*
 * Shows one month as a seven-column grid of day cells, with a preview of the selected day's events
 * below it. Month, year and the selected day are kept here, while events, calendar selection and
 * the go-to-today signal come from the activity-scoped CalendarsViewModel. Month changes, resumes
 * and today signals go through loadMonth(), and monthEvents or selectedCalendarIds emissions and
 * day taps call render(), which rebuilds the cells and then the preview.
 */
package com.example.enafcalendar.ui.calendars.grid

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.R
import com.example.enafcalendar.databinding.CalendarGridMonthBinding
import com.example.enafcalendar.ui.calendars.CalendarDay
import com.example.enafcalendar.ui.calendars.CalendarGridViewAdapter
import com.example.enafcalendar.ui.calendars.CalendarsViewModel
import com.example.enafcalendar.ui.events.DayEventsActivity
import com.example.enafcalendar.ui.events.DayEventsAdapter
import com.example.enafcalendar.ui.events.EventDetailActivity
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import kotlinx.coroutines.launch

/** Вкладка «Месяц»: сетка дней (неделя с понедельника) и превью выбранного дня. */
@AndroidEntryPoint(Fragment::class)
class CalendarGridFragment : Hilt_CalendarGridFragment() {

    private var _binding: CalendarGridMonthBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so the other pages and the activity share the same month events
     * and calendar selection.
     */
    private val viewModel: CalendarsViewModel by activityViewModels()

    private lateinit var gridAdapter: CalendarGridViewAdapter

    /** Month is 0-based, as everywhere in the calendar views. */
    private var month = LocalDate.now().monthValue - 1
    private var year = LocalDate.now().year
    /**
     * Starts on today; null means no day is selected, which hides the preview and disables the
     * open-day button.
     */
    private var selectedDay: Int? = LocalDate.now().dayOfMonth

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CalendarGridMonthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created with no cells, which render() fills through submit(). A tap stores the day
        // number and re-renders, so the highlight and the preview change together.
        gridAdapter = CalendarGridViewAdapter(emptyList(), month, year) { day, _, _ ->
            selectedDay = day
            render()
        }
        // Seven columns, one per weekday, which match the Monday-first padding built in render().
        binding.calendarGridRecyclerView.layoutManager = GridLayoutManager(requireContext(), 7)
        binding.calendarGridRecyclerView.adapter = gridAdapter
        binding.dayPreviewList.layoutManager = LinearLayoutManager(requireContext())

        binding.prevMonthButton.setOnClickListener { changeMonth(-1) }
        binding.nextMonthButton.setOnClickListener { changeMonth(1) }
        binding.openDayButton.setOnClickListener {
            val day = selectedDay ?: return@setOnClickListener
            // The month extra is the 0-based value held by this fragment, not the calendar month
            // number.
            startActivity(
                Intent(requireContext(), DayEventsActivity::class.java)
                    .putExtra("day", day)
                    .putExtra("month", month)
                    .putExtra("year", year)
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.monthEvents.collect { render() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedCalendarIds.collect { render() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.goToTodaySignal.collect { token ->
                if (token > 0) {
                    val today = LocalDate.now()
                    month = today.monthValue - 1
                    year = today.year
                    selectedDay = today.dayOfMonth
                    loadMonth()
                }
            }
        }
    }

    /**
     * The pager's pages share one view model and each month load replaces the previous one, so
     * the grid reloads its month whenever it becomes the visible page again.
     */
    override fun onResume() {
        super.onResume()
        loadMonth()
    }

    private fun changeMonth(delta: Int) {
        // Stepping from the 1st handles any month length and wraps the year: delta -1 from month 0
        // of 2024 gives December 2023, so month becomes 11 and year 2023.
        val first = LocalDate.of(year, month + 1, 1).plusMonths(delta.toLong())
        month = first.monthValue - 1
        year = first.year
        val today = LocalDate.now()
        // Today is preselected only when the new month contains it; in any other month the preview
        // stays hidden until a day is tapped.
        selectedDay = if (today.year == year && today.monthValue - 1 == month) today.dayOfMonth else null
        loadMonth()
    }

    private fun loadMonth() {
        viewModel.setDisplayedMonth(month, year)
        viewModel.loadEventsForMonth(month, year)
        // render() draws from what the view model already holds, and a later monthEvents emission
        // draws again.
        render()
    }

    private fun render() {
        // Returns early when no view exists, since binding throws on a null _binding.
        if (_binding == null) return
        val monthNames = resources.getStringArray(R.array.month_names_nominative)
        // The name array is indexed by the 0-based month, so it needs twelve entries in calendar
        // order.
        binding.monthYearText.text = "${monthNames[month]} $year"

        // A month whose 1st is a Wednesday has dayOfWeek.value 3, so two padding cells precede day
        // 1; a 1st that falls on a Monday gets no padding.
        val first = LocalDate.of(year, month + 1, 1)
        val today = LocalDate.now()
        // Padding cells (day number 0) put the 1st under its weekday, Monday first.
        val days = List(first.dayOfWeek.value - 1) { CalendarDay(0) } +
            (1..first.lengthOfMonth()).map { d ->
                CalendarDay(
                    dayNumber = d,
                    eventColors = viewModel.getEventColorsForDay(d, month, year),
                    isToday = first.withDayOfMonth(d) == today,
                    isSelected = d == selectedDay
                )
            }
        gridAdapter.submit(days, month, year)
        renderPreview()
    }

    private fun renderPreview() {
        val day = selectedDay
        // Only the container is hidden when nothing is selected; the list and the empty text keep
        // their last state.
        binding.dayPreviewContainer.visibility = if (day == null) View.GONE else View.VISIBLE
        if (day == null) return
        val monthNames = resources.getStringArray(R.array.month_names_genitive)
        binding.dayPreviewTitle.text = "$day ${monthNames[month]}"
        // The day's events pass through filterBySelection, and the same list drives the
        // empty-state toggles below.
        val events = viewModel.filterBySelection(viewModel.getEventsForDay(day, month, year))
        // A new adapter is built on every render, so the whole list is replaced each time.
        binding.dayPreviewList.adapter = DayEventsAdapter(events) { event ->
            startActivity(
                Intent(requireContext(), EventDetailActivity::class.java).putExtra("event_id", event.id)
            )
        }
        val isToday = LocalDate.of(year, month + 1, day) == LocalDate.now()
        binding.dayPreviewEmpty.setText(if (isToday) R.string.no_events_today else R.string.no_events)
        binding.dayPreviewEmpty.visibility = if (events.isEmpty()) View.VISIBLE else View.GONE
        binding.dayPreviewList.visibility = if (events.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped because the view is gone while the fragment lives on; later render() calls then
        // return early.
        _binding = null
    }
}
