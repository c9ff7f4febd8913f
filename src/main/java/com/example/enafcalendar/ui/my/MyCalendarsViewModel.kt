/*
 * Turns the repository's cached calendars into a state flow of nested string-keyed maps for the
 * UI, with one "personal" entry and a "groupCalendars" list. The sync and test-data methods launch
 * repository calls in viewModelScope and log any exception instead of throwing it.
 */
package com.example.enafcalendar.ui.my

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.enafcalendar.data.repository.CalendarRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class MyCalendarsViewModel @Inject constructor(
    private val calendarRepository: CalendarRepository
) : ViewModel() {

    /**
     * The repository flow stays collected for 5 seconds after the last subscriber leaves, so a
     * quick resubscribe does not restart it; the initial value uses the same keys as the mapped
     * output, so readers always find both keys.
     */
    val calendars: StateFlow<Map<String, Any>> = calendarRepository.getCalendars()
        .map { cachedCalendars ->
            val personalCalendarEntity = cachedCalendars.find { it.groupId == null }
            // Group calendars keep the repository's order, and each one reports visible as true.
            val groupCalendarEntities = cachedCalendars.filter { it.groupId != null }
            
            mapOf(
                "personal" to mapOf(
                    "id" to (personalCalendarEntity?.id?.toString() ?: ""),
                    "name" to (personalCalendarEntity?.name ?: "Личный календарь"),
                    "color" to (personalCalendarEntity?.color ?: "#4FC3F7"),
                    "visible" to true
                ),
                "groupCalendars" to groupCalendarEntities.map { calendar ->
                    mapOf(
                        "id" to calendar.id.toString(),
                        "name" to calendar.name,
                        "groupName" to (calendar.groupName ?: ""),
                        "color" to (calendar.color ?: "#4FC3F7"),
                        "visible" to true
                    )
                }
            )
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = mapOf(
                "personal" to mapOf(
                    "id" to "",
                    "name" to "Личный календарь",
                    "color" to "#4FC3F7",
                    "visible" to true
                ),
                "groupCalendars" to emptyList<Map<String, Any>>()
            )
        )

    /**
     * The call returns at once; a failure is only logged, so the caller gets no error signal.
     */
    fun syncCalendars() {
        viewModelScope.launch {
            try {
                calendarRepository.syncCalendars()
            } catch (e: Exception) {
                Log.w(TAG, "syncCalendars failed", e)
            }
        }
    }

    fun toggleCalendarVisibility(calendarId: String, visible: Boolean) {
        // Видимость пока не сохраняется
    }

    /**
     * Uses the same launch-and-log handling as syncCalendars.
     */
    fun loadTestData() {
        viewModelScope.launch {
            try {
                calendarRepository.loadTestCalendars()
            } catch (e: Exception) {
                Log.w(TAG, "loadTestData failed", e)
            }
        }
    }

    private companion object {
        const val TAG = "MyCalendarsVM"
    }
}
