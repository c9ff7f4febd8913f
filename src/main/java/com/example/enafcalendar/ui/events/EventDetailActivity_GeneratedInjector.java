/*
 * Declares the single entry point through which an EventDetailActivity receives its injected
 * dependencies.
 */
package com.example.enafcalendar.ui.events;

public interface EventDetailActivity_GeneratedInjector {
  void injectEventDetailActivity(EventDetailActivity eventDetailActivity);
}
