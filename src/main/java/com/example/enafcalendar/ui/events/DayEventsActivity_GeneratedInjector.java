/*
 * Declares the single entry point through which a DayEventsActivity receives its injected
 * dependencies.
 */
package com.example.enafcalendar.ui.events;

public interface DayEventsActivity_GeneratedInjector {
  void injectDayEventsActivity(DayEventsActivity dayEventsActivity);
}
