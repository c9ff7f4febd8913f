/*
 * Shows a date-grouped list of upcoming events from an activity-scoped CalendarsViewModel,
 * filtered by the selected calendars, with pull-to-refresh, a scroll-to-today signal and a "view
 * as participant" preview. Each view model flow is collected in the view lifecycle scope and
 * drives one part of the screen: loading drives the refresh spinner, events plus filter drive
 * renderEvents, and the lens flows drive two dialogs. The lens steps run in order: the button sets
 * lensRequested and loads candidates, a picked candidate calls previewAs, and the preview that
 * arrives is shown and then cleared.
 */
package com.example.enafcalendar.ui.calendars.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.remote.models.EventResponse
import com.example.enafcalendar.databinding.FragmentCalendarListBinding
import com.example.enafcalendar.ui.calendars.CalendarsViewModel
import com.example.enafcalendar.ui.events.EventDetailActivity
import com.example.enafcalendar.utils.DateTimeFmt
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class CalendarListFragment : Hilt_CalendarListFragment() {

    private var _binding: FragmentCalendarListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may be used only while the
     * view exists.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so selection and lens state are shared with whatever else uses
     * that activity's view model.
     */
    private val viewModel: CalendarsViewModel by activityViewModels()

    private lateinit var adapter: UpcomingEventsAdapter

    /**
     * Formats day headers other than today and tomorrow as weekday, day number and month name in
     * the DateTimeFmt.RU locale.
     */
    private val headerFormat = DateTimeFormatter.ofPattern("EEEE, d MMMM", DateTimeFmt.RU)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCalendarListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping an event opens its detail screen, passing only its id under the "event_id"
        // extra.
        adapter = UpcomingEventsAdapter { event ->
            val intent = Intent(requireContext(), EventDetailActivity::class.java).apply {
                putExtra("event_id", event.id)
            }
            startActivity(intent)
        }

        binding.eventsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CalendarListFragment.adapter
        }

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.loadUpcomingEvents(forceSync = true)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collect { loading ->
                binding.swipeRefresh.isRefreshing = loading
            }
        }

        // Date-grouped event list. Re-group whenever either the event
        // list or the calendar filter changes — one combine() driving one renderer.
        viewLifecycleOwner.lifecycleScope.launch {
            // A null selection means no filter; otherwise events without a calendarId are dropped,
            // e.g. selected {1, 2} keeps calendarId 2 and drops 3 and null.
            combine(
                viewModel.upcomingEvents,
                viewModel.selectedCalendarIds
            ) { events, selected ->
                if (selected == null) events
                else events.filter { it.calendarId != null && it.calendarId in selected }
            }.collect { events -> renderEvents(events) }
        }

        // "Go to today" signal → scroll the list to its top, i.e. the start of today's group.
        viewLifecycleOwner.lifecycleScope.launch {
            // Only positive timestamps scroll, so a value of zero does nothing.
            viewModel.goToTodaySignal.collect { ts ->
                if (ts > 0L) binding.eventsRecyclerView.smoothScrollToPosition(0)
            }
        }

        // "View as participant": pick a candidate, then show the events visible to them.
        binding.lensButton.setOnClickListener {
            // The flag ties the next non-empty candidate list to this click, so candidates emitted
            // without a click open no dialog.
            lensRequested = true
            viewModel.loadLensCandidates()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.lensCandidates.collect { candidates ->
                if (lensRequested && candidates.isNotEmpty()) {
                    // Cleared before showing, so a repeated emission does not open a second
                    // picker.
                    lensRequested = false
                    showLensPicker(candidates)
                }
            }
        }
        // Once the preview arrives, show it under the picked participant's name
        // (remembered in lensViewerName), then clear it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.lensPreview.collect { events ->
                if (events != null) {
                    // Falls back to an empty name when the view model holds no viewer name.
                    val name = viewModel.lensViewerName.value.orEmpty()
                    showLensResults(name, events)
                    viewModel.clearLensPreview()
                }
            }
        }

        // Forces a sync each time the view is created; onResume then reloads without forcing.
        viewModel.loadUpcomingEvents(forceSync = true)
    }

    /**
     * Set only by the lens button and cleared only by the candidate collector.
     */
    private var lensRequested = false

    private fun showLensPicker(candidates: List<CalendarsViewModel.LensCandidate>) {
        val names = candidates.map { it.name }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Глазами участника · ракурс видимости")
            .setItems(names) { _, which ->
                val c = candidates[which]
                // which indexes names, and names was mapped from candidates in the same order.
                viewModel.previewAs(c.userId, c.name)
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    private fun showLensResults(
        name: String,
        events: List<EventResponse>
    ) {
        // An empty preview becomes a single explanatory line instead of an empty dialog.
        val lines = if (events.isEmpty()) {
            arrayOf("Этот участник не увидит ваших событий в этот период.")
        } else {
            events.sortedBy { it.startTime }.map { ev ->
                val date = DateTimeFmt.parseIsoLocal(ev.startTime)
                // If startTime cannot be parsed, the raw string is shown as the stamp.
                val stamp = date?.format(DateTimeFmt.DATETIME_SHORT) ?: ev.startTime
                "$stamp · ${ev.title}"
            }.toTypedArray()
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Глазами: $name")
            .setItems(lines, null)
            .setPositiveButton("Закрыть", null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Reloads without forcing a sync whenever the fragment returns to the foreground.
        viewModel.loadUpcomingEvents(forceSync = false)
    }

    /** Groups [events] by date — Сегодня / Завтра / named day — into section headers. */
    private fun renderEvents(events: List<EventEntity>) {
        val items = mutableListOf<UpcomingListItem>()
        // Today's and tomorrow's keys use the same DateTimeFmt.DAY form as event keys, so dayLabel
        // can match them as strings.
        val today = LocalDate.now()
        val todayKey = today.format(DateTimeFmt.DAY)
        val tomorrowKey = today.plusDays(1).format(DateTimeFmt.DAY)

        val byDay = linkedMapOf<String, MutableList<EventEntity>>()
        for (event in events) {
            // An event whose startTime cannot be parsed is grouped under today.
            val key = DateTimeFmt.parseIsoLocal(event.startTime)?.toLocalDate()?.format(DateTimeFmt.DAY)
                ?: todayKey
            byDay.getOrPut(key) { mutableListOf() }.add(event)
        }

        // Groups follow the sort order of their key strings, not arrival order; events within a
        // day are sorted by their startTime string.
        for ((key, dayEvents) in byDay.toSortedMap()) {
            items.add(UpcomingListItem.Header(dayLabel(key, todayKey, tomorrowKey)))
            dayEvents.sortedBy { it.startTime }.forEach { items.add(UpcomingListItem.Item(it)) }
        }

        adapter.submitItems(items)
        // The empty view shows whenever no item exists, including when the filter removed every
        // event.
        binding.emptyView.visibility =
            if (items.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Keys other than today and tomorrow are parsed back and formatted with headerFormat, first
     * letter capitalized; an unparseable key is shown as is.
     */
    private fun dayLabel(ymd: String, todayKey: String, tomorrowKey: String): String = when (ymd) {
        todayKey -> "Сегодня"
        tomorrowKey -> "Завтра"
        else -> DateTimeFmt.parseDay(ymd)?.format(headerFormat)
            ?.replaceFirstChar { it.uppercase() } ?: ymd
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment lives on.
        _binding = null
    }
}
