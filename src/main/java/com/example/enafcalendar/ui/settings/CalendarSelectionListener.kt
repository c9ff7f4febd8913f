/*
 * Spinner selection handler that maps the chosen row position to a calendar in the given list and
 * saves that calendar's id as the default through the fragment's view model.
 */
package com.example.enafcalendar.ui.settings

import android.view.View
import android.widget.AdapterView
import com.example.enafcalendar.data.local.database.entities.CalendarEntity

class CalendarSelectionListener(
    private val calendars: List<CalendarEntity>?,
    private val fragment: SettingsFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // A position past the end of the list gives null from getOrNull, so nothing is saved.
        calendars!!.getOrNull(position)?.let { fragment.viewModel.setDefaultCalendarId(it.id) }
    }
    override fun onNothingSelected(parent: AdapterView<*>) {}
}
