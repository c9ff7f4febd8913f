/*
 * Hook through which a Hilt component injects the fields of a CalendarListFragment.
 */
package com.example.enafcalendar.ui.calendars.list;

public interface CalendarListFragment_GeneratedInjector {
  void injectCalendarListFragment(CalendarListFragment calendarListFragment);
}
