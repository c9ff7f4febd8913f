/*
 * Backs a search screen: queries of two or more characters are debounced, searched remotely, and
 * fall back to a case-insensitive scan of all stored events when the remote call returns null.
 * Matches are filtered into upcoming or past against the current local time, sorted by start time,
 * and published through LiveData with an offline flag and an error message. search and setFilter
 * share the current query, the current filter and one searchJob, so each new call cancels the
 * pending search.
 */
package com.example.enafcalendar.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.local.database.entities.EventEntity
import com.example.enafcalendar.data.repository.EventRepository
import com.example.enafcalendar.utils.DateTimeFmt
import com.example.enafcalendar.utils.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val eventRepository: EventRepository
) : ViewModel() {

    enum class Filter { ALL, UPCOMING, PAST }

    private val _results = MutableLiveData<List<EventEntity>>(emptyList())
    val results: LiveData<List<EventEntity>> = _results

    private val _offlineFallback = MutableLiveData(false)
    val offlineFallback: LiveData<Boolean> = _offlineFallback

    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    /** True after at least one search has been performed for the current query. */
    var hasSearched: Boolean = false
        private set

    /**
     * Read by setFilter, which reruns the search only when this holds two or more characters.
     */
    private var currentQuery = ""
    private var currentFilter = Filter.ALL
    private var searchJob: Job? = null

    fun search(query: String) {
        currentQuery = query

        // Cancel any previous debounce/search
        searchJob?.cancel()

        // Short queries clear the results at once without touching the repository; "a" empties the
        // list, while "ab" schedules a search.
        if (query.length < 2) {
            hasSearched = false
            _results.value = emptyList()
            return
        }

        // Debounce at 300ms for keystroke-by-keystroke
        searchJob = viewModelScope.launch {
            // Another keystroke within 300 ms cancels this job here, so only the last query in a
            // burst reaches the repository.
            delay(300)
            performSearch()
        }
    }

    fun setFilter(filter: Filter) {
        currentFilter = filter
        if (currentQuery.length >= 2) {
            searchJob?.cancel()
            // A filter change reruns the current query immediately, with no debounce.
            searchJob = viewModelScope.launch { performSearch() }
        }
    }

    private suspend fun performSearch() {
        hasSearched = true
        try {
            val remoteResults = eventRepository.searchEventsRemote(currentQuery)
            // Only a null remote result triggers the local scan and sets the offline flag; an
            // empty remote list is published as it is.
            val results = remoteResults ?: localSearch(currentQuery)
            _offlineFallback.value = remoteResults == null

            val now = DateTimeFmt.nowIsoLocal()

            val filtered = results.filter { event ->
                when (currentFilter) {
                    Filter.ALL -> true
                    // An event starting exactly at now counts as upcoming, never past.
                    Filter.UPCOMING -> event.startTime >= now
                    Filter.PAST -> event.startTime < now
                }
            }.sortedBy { it.startTime }

            _error.value = null
            _results.value = filtered
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled search ends quietly instead of being reported by the
            // generic catch below.
            throw e
        } catch (e: Exception) {
            _error.value = NetworkUtils.userMessage(e, "SearchVM")
            _results.value = emptyList()
        }
    }

    private suspend fun localSearch(query: String): List<EventEntity> {
        // first() takes one snapshot of the events flow rather than observing later changes.
        val allEvents = eventRepository.getAllEvents().first()
        val q = query.lowercase()
        // Substring match on title, description or location; a null description or location never
        // matches.
        return allEvents.filter { event ->
            event.title.lowercase().contains(q) ||
                    event.description?.lowercase()?.contains(q) == true ||
                    event.location?.lowercase()?.contains(q) == true
        }
    }
}
