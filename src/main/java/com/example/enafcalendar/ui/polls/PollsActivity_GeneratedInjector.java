/*
 * Declares the single method through which a PollsActivity receives its injected fields.
 */
package com.example.enafcalendar.ui.polls;

public interface PollsActivity_GeneratedInjector {
  void injectPollsActivity(PollsActivity pollsActivity);
}
