/*
 * Hook through which a Hilt component injects the fields of a CalendarDayFragment.
 */
package com.example.enafcalendar.ui.calendars.day;

public interface CalendarDayFragment_GeneratedInjector {
  void injectCalendarDayFragment(CalendarDayFragment calendarDayFragment);
}
