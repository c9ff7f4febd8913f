/*
 * Backs the calendar screen by turning repository flows and API calls into StateFlows the UI
 * observes. Calendar and group lists come straight from the repositories. Month and upcoming
 * events are collected from local date-range flows, and an optional server sync runs beside each
 * collection. A shared loading counter, the sync state and the error message record how those
 * syncs end. Reads such as getEventsForDay and getEventColorsForDay only see what
 * loadEventsForMonth last grouped, and filterBySelection applies the calendar or group selection
 * on top of that.
 */
package com.example.enafcalendar.ui.calendars

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.local.database.entities.CalendarEntity
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.local.database.entities.GroupEntity
import com.example.enafcalendar.data.local.preferences.PreferencesManager
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.EventResponse
import com.example.enafcalendar.data.repository.CalendarRepository
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.data.repository.GroupRepository
import com.example.enafcalendar.ui.common.UiState
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.EventColorResolver
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Hilt injects all five dependencies, and every coroutine here runs in viewModelScope.
 */
@HiltViewModel
class CalendarsViewModel @Inject constructor(
    private val calendarRepository: CalendarRepository,
    private val eventRepository: EventRepository,
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager,
    private val groupRepository: GroupRepository
) : ViewModel() {

    private companion object {
        const val TAG = "CalendarsVM"
    }

    /**
     * The upstream flow is collected only while something observes this value, and stays shared
     * for 5 s after the last observer leaves. Until the repository emits, the value is an empty
     * list.
     */
    val calendars: StateFlow<List<CalendarEntity>> = calendarRepository.calendars.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
    )

    /**
     * LiveData view of the same StateFlow, for observers that use LiveData rather than flows.
     */
    val calendarsLiveData = calendars.asLiveData()

    /**
     * Keys are day strings in DateTimeFmt.DAY format. An event that spans several days is listed
     * under each of them, and the whole map is replaced on every emission.
     */
    private val _monthEvents = MutableStateFlow<Map<String, List<EventEntity>>>(emptyMap())
    val monthEvents: StateFlow<Map<String, List<EventEntity>>> = _monthEvents

    /**
     * Null means no filter, so every calendar is visible. An empty set makes filterBySelection
     * drop every event.
     */
    private val _selectedCalendarIds = MutableStateFlow<Set<Int>?>(null)
    val selectedCalendarIds: StateFlow<Set<Int>?> = _selectedCalendarIds

    // Group tabs: selected group tab (null = calendar mode)
    private val _selectedGroupId = MutableStateFlow<Int?>(null)
    val selectedGroupId: StateFlow<Int?> = _selectedGroupId

    val groups: StateFlow<List<GroupEntity>> = groupRepository.groups.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
    )

    /**
     * With selected = {3}, id 3 gives true while 5 and null give false. With no selection every id
     * counts as selected, null included.
     */
    fun isCalendarSelected(calendarId: Int?): Boolean {
        val selected = _selectedCalendarIds.value
        return selected == null || (calendarId != null && calendarId in selected)
    }

    /**
     * Applies the calendar visibility filter to an event list.
     * With no selection all events are kept; otherwise events without a calendarId are dropped.
     */
    fun filterBySelection(events: List<EventEntity>): List<EventEntity> {
        val selected = _selectedCalendarIds.value ?: return events
        return events.filter { event ->
            event.calendarId != null && event.calendarId in selected
        }
    }

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    // Refcount for concurrent sync operations.
    private var loadingOps = 0

    /**
     * Pair each call with exactly one endLoading, as the sync coroutines do in their finally
     * blocks. The flag stays true while any operation is still counted.
     */
    internal fun beginLoading() {
        loadingOps++
        _isLoading.value = true
    }

    internal fun endLoading() {
        // Two syncs begin (count 2), one ends (1, still loading), then the other ends (0, flag
        // false). The clamp keeps an extra call from driving the count below zero.
        loadingOps = (loadingOps - 1).coerceAtLeast(0)
        if (loadingOps == 0) _isLoading.value = false
    }

    /**
     * Cleared by clearError and at the start of refreshCalendars, and set by markSyncFailure and
     * the catch blocks of the load methods.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /** Structured sync outcome for offline awareness. */
    private val _syncState = MutableStateFlow<UiState<Unit>>(UiState.Loading)
    /**
     * Starts as Loading. It becomes Content after a successful calendar sync or test load, Offline
     * for network exceptions, and Error for any other sync failure.
     */
    val syncState: StateFlow<UiState<Unit>> = _syncState

    private val _upcomingEvents = MutableStateFlow<List<EventEntity>>(emptyList())
    /**
     * Sorted by the startTime string, so the order is only chronological while those strings share
     * one format.
     */
    val upcomingEvents: StateFlow<List<EventEntity>> = _upcomingEvents

    /** Members available for "Preview as". */
    private val _lensCandidates = MutableStateFlow<List<LensCandidate>>(emptyList())
    val lensCandidates: StateFlow<List<LensCandidate>> = _lensCandidates

    /** Filtered-view preview; null = lens closed. */
    private val _lensPreview = MutableStateFlow<List<EventResponse>?>(null)
    val lensPreview: StateFlow<List<EventResponse>?> = _lensPreview

    private val _lensViewerName = MutableStateFlow<String?>(null)
    val lensViewerName: StateFlow<String?> = _lensViewerName

    /** One-shot signal to ask the UI to jump to today. */
    private val _goToTodaySignal = MutableStateFlow(0L)
    val goToTodaySignal: StateFlow<Long> = _goToTodaySignal

    /** Displayed month, as reported by the UI. */
    private val _displayedMonth = MutableStateFlow<Pair<Int, Int>?>(null) // (month 0-11, year)
    val displayedMonth: StateFlow<Pair<Int, Int>?> = _displayedMonth

    /**
     * One person offered in the "Preview as" list, identified by user id.
     */
    data class LensCandidate(val userId: Int, val name: String)

    /**
     * Fetches the group list, then one detail request per group in sequence. Members are merged by
     * userId. The name falls back from first and last name joined, to username, to "ID n". For
     * example, firstName "Ann" with no lastName gives "Ann", and two null names give a blank
     * string, so the username is used. Any exception discards the partial map and publishes an
     * empty list.
     */
    fun loadLensCandidates() {
        viewModelScope.launch {
            try {
                val membersSeen = mutableMapOf<Int, String>()
                val groupsResp = apiService.getGroups()
                val groups = groupsResp.body()?.groups.orEmpty()
                groups.forEach { g ->
                    val detailResp = apiService.getGroup(g.id.toString())
                    detailResp.body()?.members.orEmpty().forEach { m ->
                        val name = listOfNotNull(m.firstName, m.lastName).joinToString(" ")
                            .ifBlank { m.username ?: "ID ${m.userId}" }
                        // putIfAbsent keeps the name from the first group that lists the user.
                        membersSeen.putIfAbsent(m.userId, name)
                    }
                }
                _lensCandidates.value = membersSeen.map { (id, name) -> LensCandidate(id, name) }
            } catch (e: Exception) {
                Log.w(TAG, "loadLensCandidates failed", e)
                _lensCandidates.value = emptyList()
                // Only network exceptions change syncState; other failures are just logged.
                if (NetworkUtils.isNetworkException(e)) _syncState.value = UiState.Offline
            }
        }
    }

    /**
     * The viewer name is set before the request, so it shows while the preview loads. A failed
     * preview publishes an empty list rather than null, so the lens stays open with no events.
     */
    fun previewAs(userId: Int, name: String) {
        viewModelScope.launch {
            _lensViewerName.value = name
            _lensPreview.value = eventRepository.previewEventsAsViewer(userId).getOrNull() ?: emptyList()
        }
    }

    /**
     * Setting the preview to null closes the lens, and the viewer name is cleared with it.
     */
    fun clearLensPreview() {
        _lensPreview.value = null
        _lensViewerName.value = null
    }

    /** Loads upcoming events for the next 90 days, optionally syncing that range first. */
    fun loadUpcomingEvents(forceSync: Boolean = false) {
        // Cancel previous collector to avoid duplicate flows
        upcomingJob?.cancel()
        // The range covers today through today plus 90 days inclusive, which is 91 calendar days.
        upcomingJob = viewModelScope.launch {
            try {
                val today = LocalDate.now()
                val fromDate = today.format(DateTimeFmt.DAY)
                val toDate = today.plusDays(90).format(DateTimeFmt.DAY)
                // The sync is launched directly in viewModelScope, not as a child of upcomingJob.
                // Cancelling upcomingJob therefore does not stop the sync, and the collection
                // below starts without waiting for it.
                if (forceSync) {
                    // Sync runs in its own coroutine; its failures are reported via markSyncFailure.
                    viewModelScope.launch {
                        beginLoading()
                        try {
                            try {
                                eventRepository.syncEvents(
                                    DateTimeFmt.dayStartUtc(today),
                                    DateTimeFmt.dayEndUtc(today.plusDays(90))
                                )
                            } catch (e: Exception) {
                                Log.e(TAG, "syncEvents (upcoming) failed", e)
                                // A failure here updates only syncState and error; the local
                                // collection keeps running.
                                markSyncFailure(e)
                            }
                        } finally {
                            endLoading()
                        }
                    }
                }
                // The local query uses local day strings with start-of-day and end-of-day times.
                // The sync above uses the UTC day bounds from DateTimeFmt.
                val from = "$fromDate" + "T00:00:00"
                val to = "$toDate" + "T23:59:59"
                // collect suspends while the flow stays active, so this job lives until the next
                // call or onCleared cancels it.
                eventRepository.getEventsByDateRange(from, to).collect { list ->
                    _upcomingEvents.value = list.sortedBy { it.startTime }
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancellation by a later call or onCleared is not reported as an
                // error.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "loadUpcomingEvents failed", e)
                _error.value = e.message
            }
        }
    }

    /** Differentiates offline cases from real sync failures. */
    private fun markSyncFailure(e: Exception) {
        // Network failures set only Offline and leave error untouched. Any other failure sets both
        // the Error state and the error text, with the same prefixed message.
        if (NetworkUtils.isNetworkException(e)) {
            _syncState.value = UiState.Offline
        } else {
            val msg = "Ошибка синхронизации: ${e.message}"
            _syncState.value = UiState.Error(msg)
            _error.value = msg
        }
    }

    /** Asks the UI to jump to today. */
    fun goToToday() {
        // A fresh timestamp makes each call a new value. A StateFlow skips values equal to the
        // current one, so a constant would signal only once.
        _goToTodaySignal.value = System.currentTimeMillis()
    }

    fun setDisplayedMonth(month: Int, year: Int) {
        // Only stored here; nothing in this class reloads events when it changes.
        _displayedMonth.value = month to year
    }

    /**
     * Kept so a new load, and onCleared, can cancel the previous collector.
     */
    private var upcomingJob: Job? = null
    private var monthJob: Job? = null

    /**
     * Error is reset and Loading is published before the sync, and Content is set only if
     * syncCalendars returns without throwing.
     */
    fun refreshCalendars() {
        viewModelScope.launch {
            beginLoading()
            _error.value = null
            _syncState.value = UiState.Loading
            try {
                calendarRepository.syncCalendars()
                _syncState.value = UiState.Content(Unit)
            } catch (e: Exception) {
                Log.e(TAG, "refreshCalendars failed", e)
                markSyncFailure(e)
            } finally {
                endLoading()
            }
        }
    }

    fun clearError() { _error.value = null }

    /**
     * Load events for a given month and group them by date.
     * The `month` is 0-based here.
     *
     * Cancels the previous collection Job before launching a new one. When `forceSync` is set,
     * the month range is synced in a separate coroutine while the local flow is collected.
     * `monthCount` months from `month` on are loaded together.
     */
    fun loadEventsForMonth(month: Int, year: Int, forceSync: Boolean = true, monthCount: Int = 1) {
        // Without this cancel, an older collection could keep overwriting _monthEvents with a
        // different range.
        monthJob?.cancel()
        monthJob = viewModelScope.launch {
            // month is 0-based, hence the + 1. A value such as 12 throws, gets logged, and ends
            // the job, leaving the previous _monthEvents in place.
            val firstDay: LocalDate = try { LocalDate.of(year, month + 1, 1) } catch (e: Exception) {
                Log.w(TAG, "loadEventsForMonth: bad month/year $month/$year", e)
                return@launch
            }
            // month 1 with monthCount 2 gives firstDay February 1 and lastDay April 1 minus one
            // day, March 31. monthCount 0 gives a lastDay one day before firstDay.
            val lastDay = firstDay.plusMonths(monthCount.toLong()).minusDays(1)
            val fromDate = firstDay.format(DateTimeFmt.DAY)
            val toDate = lastDay.format(DateTimeFmt.DAY)
            val from = "$fromDate" + "T00:00:00"
            val to = "$toDate" + "T23:59:59"

            // This is a sibling of monthJob, so cancelling the month collection does not cancel an
            // ongoing sync.
            if (forceSync) {
                viewModelScope.launch {
                    beginLoading()
                    try {
                        try {
                            eventRepository.syncEvents(
                                DateTimeFmt.dayStartUtc(firstDay),
                                DateTimeFmt.dayEndUtc(lastDay)
                            )
                        } catch (e: Exception) {
                            Log.e(TAG, "syncEvents (month $fromDate..$toDate) failed", e)
                            markSyncFailure(e)
                        }
                    } finally {
                        endLoading()
                    }
                }
            }
            // Collect the local flow independently of the sync above.
            eventRepository.getEventsByDateRange(from, to).collect { events ->
                _monthEvents.value = groupEventsByDaySpan(events)
            }
        }
    }

    /**
     * An event spanning local days A..B is added to every day in the range (at most 62 days).
     * Events whose times cannot be parsed are keyed by the first 10 characters of their start time.
     */
    private fun groupEventsByDaySpan(events: List<EventEntity>): Map<String, List<EventEntity>> {
        // The map is built fresh on every emission. Keys appear in the order days are first
        // reached.
        val byDay = mutableMapOf<String, MutableList<EventEntity>>()
        for (event in events) {
            val start = DateTimeFmt.parseIsoLocal(event.startTime)
            val end = if (event.endTime.isNullOrBlank()) {
                start
            } else {
                DateTimeFmt.parseIsoLocal(event.endTime)
            }
            // Also reached when only the end time fails to parse. The event then sits under a
            // single key taken from its raw start string.
            if (start == null || end == null) {
                // A start string shorter than 10 characters becomes the whole key.
                val key = event.startTime.take(10)
                byDay.getOrPut(key) { mutableListOf() }.add(event)
                continue
            }
            // Inclusive range. If end is exclusive at midnight, step it back by one day.
            val adjustedEnd = if (end.isBefore(start)) start else end
            val endExclusive = adjustedEnd.hour == 0 && adjustedEnd.minute == 0 && adjustedEnd.second == 0
            // Start at 10:00 on day D and end at 00:00 on D+1 gives lastDay D, one key. If start
            // and end are the same midnight, isAfter is false, so that day is kept.
            val lastDay = if (endExclusive && adjustedEnd.isAfter(start)) adjustedEnd.toLocalDate().minusDays(1) else adjustedEnd.toLocalDate()
            var cursor = start.toLocalDate()
            var safety = 0
            // At most 62 keys are added per event, so a longer event appears only on its first 62
            // days.
            while (!cursor.isAfter(lastDay) && safety < 62) {
                val key = cursor.format(DateTimeFmt.DAY)
                byDay.getOrPut(key) { mutableListOf() }.add(event)
                cursor = cursor.plusDays(1)
                safety++
            }
        }
        return byDay
    }

    /**
     * Get events for a specific calendar day.
     * `month` is 0-based.
     */
    fun getEventsForDay(day: Int, month: Int, year: Int): List<EventEntity> {
        // Reads the current snapshot only. Days outside the last loaded range, and invalid dates
        // such as day 31 of a 30-day month, give an empty list.
        val dayKey = try {
            LocalDate.of(year, month + 1, day).format(DateTimeFmt.DAY)
        } catch (e: Exception) {
            return emptyList()
        }
        return _monthEvents.value[dayKey] ?: emptyList()
    }

    /**
     * Returns the distinct color strings for the event dots on a given day.
     */
    fun getEventColorsForDay(day: Int, month: Int, year: Int): List<String> {
        // Masked events add the literal marker "masked" instead of a colour, and a null from
        // resolveHex is dropped. distinct keeps the first-seen order.
        val events = getEventsForDay(day, month, year)
        // Respect calendar visibility filter
        return filterBySelection(events)
            .mapNotNull { event ->
                if (event.isMasked) "masked"
                else EventColorResolver.resolveHex(event.customColor, event.memberColor, event.color)
            }
            .distinct()
    }

    /**
     * Passing null removes the filter, so every calendar becomes visible.
     */
    fun setSelectedCalendar(calendarId: Int?) {
        // Selecting a calendar clears the group selection
        _selectedGroupId.value = null
        _selectedCalendarIds.value = calendarId?.let { setOf(it) }
    }

    /**
     * Uses calendars.value, which reflects only what has been collected so far. A group with no
     * matching calendars gives an empty set, and filterBySelection then hides every event.
     */
    fun setSelectedGroup(groupId: Int) {
        _selectedGroupId.value = groupId
        // Find all calendars in this group
        val groupCalendars = calendars.value.filter { it.groupId == groupId }
        val ids = groupCalendars.map { it.id }.toSet()
        _selectedCalendarIds.value = ids
    }

    /**
     * Fetch the user's timezone from the backend and store it both in
     * EventRepository and in PreferencesManager.
     */
    fun fetchUserTimezone() {
        // The timezone is stored only when the response succeeds and its value is non-blank, first
        // on EventRepository and then in preferences. Failures are only logged.
        viewModelScope.launch {
            try {
                val resp = apiService.getTimezone()
                if (resp.isSuccessful) {
                    val tz = resp.body()?.timezone
                    if (!tz.isNullOrBlank()) {
                        EventRepository.setUserTimezone(tz)
                        preferencesManager.setUserTimezone(tz)
                        Log.d(TAG, "User timezone set to: $tz")
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Failed to fetch user timezone", e)
            }
        }
    }

    /**
     * Unlike refreshCalendars, this does not touch the loading counter. A failure sets only error,
     * not syncState.
     */
    fun loadTestCalendars() {
        viewModelScope.launch {
            try {
                calendarRepository.loadTestCalendars()
                _syncState.value = UiState.Content(Unit)
            } catch (e: Exception) {
                Log.e(TAG, "loadTestCalendars failed", e)
                _error.value = e.message
            }
        }
    }

    /**
     * Touches neither syncState nor the loading counter; a failure only sets error.
     */
    fun loadTestEvents() {
        viewModelScope.launch {
            try {
                eventRepository.loadTestEvents()
            } catch (e: Exception) {
                Log.e(TAG, "loadTestEvents failed", e)
                _error.value = e.message
            }
        }
    }

    /**
     * Cancels the two collectors explicitly. Sync coroutines and the other launches end when
     * viewModelScope itself is cancelled on clear.
     */
    override fun onCleared() {
        super.onCleared()
        monthJob?.cancel()
        upcomingJob?.cancel()
    }
}
