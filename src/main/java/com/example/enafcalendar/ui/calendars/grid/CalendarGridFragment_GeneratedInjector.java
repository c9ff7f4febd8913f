/*
 * Hook through which a Hilt component injects the fields of a CalendarGridFragment.
 */
package com.example.enafcalendar.ui.calendars.grid;

public interface CalendarGridFragment_GeneratedInjector {
  void injectCalendarGridFragment(CalendarGridFragment calendarGridFragment);
}
