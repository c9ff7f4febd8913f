/*
 * Hook through which a Hilt component injects the fields of a CalendarsFragment.
 */
package com.example.enafcalendar.ui.calendars;

public interface CalendarsFragment_GeneratedInjector {
  void injectCalendarsFragment(CalendarsFragment calendarsFragment);
}
