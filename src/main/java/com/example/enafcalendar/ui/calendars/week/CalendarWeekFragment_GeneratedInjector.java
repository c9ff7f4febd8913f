/*
 * Hook through which a Hilt component injects the fields of a CalendarWeekFragment.
 */
package com.example.enafcalendar.ui.calendars.week;

public interface CalendarWeekFragment_GeneratedInjector {
  void injectCalendarWeekFragment(CalendarWeekFragment calendarWeekFragment);
}
