/*
 * Declares the single method through which a PollCreateActivity receives its injected fields.
 */
package com.example.enafcalendar.ui.polls;

public interface PollCreateActivity_GeneratedInjector {
  void injectPollCreateActivity(PollCreateActivity pollCreateActivity);
}
