/*
 * Holds the calendar conflicts for a screen: it fetches them from the API, filters them by status
 * on the device, and sends status changes back to the server. A successful load fills a full list.
 * applyFilter then derives the exposed list from that full list using the current status filter,
 * which starts at "pending". Resolving or ignoring a conflict first updates the server. On success
 * it records the new status in the full list and removes the entry from the shown list. Errors are
 * logged, and a failed load empties both lists.
 */
package com.example.enafcalendar.ui.conflicts

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.remote.api.ApiService
import com.example.enafcalendar.data.remote.models.ConflictData
import com.example.enafcalendar.data.remote.models.ConflictEvent
import com.example.enafcalendar.data.remote.models.UpdateConflictRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ConflictsViewModel @Inject constructor(
    private val apiService: ApiService
) : ViewModel() {

    /**
     * Unfiltered conflicts from the last load, with statuses updated locally by markStatus; the
     * source that applyFilter reads.
     */
    private val _allConflicts = MutableStateFlow<List<ConflictWithEvents>>(emptyList())
    private val _conflicts = MutableStateFlow<List<ConflictWithEvents>>(emptyList())
    val conflicts: StateFlow<List<ConflictWithEvents>> = _conflicts.asStateFlow()

    private val _loadingState = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = _loadingState.asStateFlow()

    /**
     * Null shows every conflict; any other value keeps only conflicts whose status equals it
     * exactly.
     */
    private var currentStatusFilter: String? = "pending"

    fun loadConflicts() {
        viewModelScope.launch {
            _loadingState.value = true
            try {
                // Requests with null rather than the current filter, so changing the filter later
                // is done locally in applyFilter with no new request.
                val response = apiService.getConflicts(null)
                if (response.isSuccessful) {
                    val data = response.body()
                    val conflictsList = data?.conflicts ?: emptyList()
                    
                    // Skips any conflict that lacks either event, e.g. three conflicts where one
                    // has no conflictingEvent yield two entries.
                    val conflictsWithEvents = conflictsList.mapNotNull { conflict ->
                        if (conflict.event != null && conflict.conflictingEvent != null) {
                            ConflictWithEvents(
                                conflict = conflict,
                                event1 = conflict.event,
                                event2 = conflict.conflictingEvent
                            )
                        } else {
                            null
                        }
                    }
                    _allConflicts.value = conflictsWithEvents
                    applyFilter()
                } else {
                    // An unsuccessful response clears both lists instead of keeping entries from
                    // an earlier load.
                    _allConflicts.value = emptyList()
                    _conflicts.value = emptyList()
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadConflicts failed", e)
                _allConflicts.value = emptyList()
                _conflicts.value = emptyList()
            } finally {
                // In finally so the loading flag is reset however the load ends.
                _loadingState.value = false
            }
        }
    }

    /**
     * Recomputes the shown list at once from the full list; no network call is made.
     */
    fun setStatusFilter(status: String?) {
        currentStatusFilter = status
        applyFilter()
    }

    private fun applyFilter() {
        val filtered = if (currentStatusFilter == null) {
            _allConflicts.value
        } else {
            // Example: with filter "pending" and full-list statuses pending, resolved, pending,
            // two entries are shown.
            _allConflicts.value.filter { it.conflict.status == currentStatusFilter }
        }
        _conflicts.value = filtered
    }

    fun resolveConflict(conflictId: Int) {
        viewModelScope.launch {
            try {
                // The server takes the id as a string; nothing changes locally unless the response
                // is successful.
                val response = apiService.updateConflict(conflictId.toString(), UpdateConflictRequest(status = "resolved"))
                if (response.isSuccessful) {
                    // The entry is removed from the shown list only after the server accepts the
                    // change.
                    markStatus(conflictId, "resolved")
                    // Removes the entry from the shown list whatever the current filter is; the
                    // full list keeps it under its new status.
                    _conflicts.value = _conflicts.value.filter { it.conflict.id != conflictId }
                }
            } catch (e: Exception) {
                Log.e(TAG, "resolveConflict $conflictId failed", e)
            }
        }
    }

    /** Keeps the conflict in the full list with its new status, so later filters place it right. */
    private fun markStatus(conflictId: Int, status: String) {
        // Builds a new list rather than mutating the old one, so the StateFlow sees a changed
        // value; entries with other ids are kept unchanged.
        _allConflicts.value = _allConflicts.value.map {
            if (it.conflict.id == conflictId) it.copy(conflict = it.conflict.copy(status = status)) else it
        }
    }

    /**
     * Same sequence as resolveConflict but with status "ignored"; on an unsuccessful response or
     * an exception, both lists stay as they were.
     */
    fun ignoreConflict(conflictId: Int) {
        viewModelScope.launch {
            try {
                val response = apiService.updateConflict(conflictId.toString(), UpdateConflictRequest(status = "ignored"))
                if (response.isSuccessful) {
                    markStatus(conflictId, "ignored")
                    _conflicts.value = _conflicts.value.filter { it.conflict.id != conflictId }
                }
            } catch (e: Exception) {
                Log.e(TAG, "ignoreConflict $conflictId failed", e)
            }
        }
    }

    fun loadTestConflicts() {
        viewModelScope.launch {
            // Two fixed pending conflicts, each pairing events whose times overlap by a quarter or
            // half hour.
            val testConflicts = listOf(
                ConflictWithEvents(
                    conflict = ConflictData(
                        id = 1,
                        status = "pending",
                        createdAt = "2026-04-09T10:00:00Z"
                    ),
                    event1 = ConflictEvent(
                        id = 1,
                        title = "Встреча с командой",
                        startTime = "2026-04-09T14:00:00",
                        endTime = "2026-04-09T15:00:00"
                    ),
                    event2 = ConflictEvent(
                        id = 2,
                        title = "Врачебный прием",
                        startTime = "2026-04-09T14:30:00",
                        endTime = "2026-04-09T15:30:00"
                    )
                ),
                ConflictWithEvents(
                    conflict = ConflictData(
                        id = 2,
                        status = "pending",
                        createdAt = "2026-04-08T12:00:00Z"
                    ),
                    event1 = ConflictEvent(
                        id = 3,
                        title = "Презентация проекта",
                        startTime = "2026-04-10T10:00:00",
                        endTime = "2026-04-10T11:00:00"
                    ),
                    event2 = ConflictEvent(
                        id = 4,
                        title = "Встреча с клиентом",
                        startTime = "2026-04-10T10:45:00",
                        endTime = "2026-04-10T11:45:00"
                    )
                )
            )
            // Writes straight to the shown list, leaving the full list, the filter and the loading
            // flag untouched.
            _conflicts.value = testConflicts
        }
    }

    private companion object {
        const val TAG = "ConflictsVM"
    }
}
