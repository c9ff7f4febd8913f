/*
 * Hook through which a Hilt component injects the fields of a CalendarSettingsActivity.
 */
package com.example.enafcalendar.ui.calendars;

public interface CalendarSettingsActivity_GeneratedInjector {
  void injectCalendarSettingsActivity(CalendarSettingsActivity calendarSettingsActivity);
}
