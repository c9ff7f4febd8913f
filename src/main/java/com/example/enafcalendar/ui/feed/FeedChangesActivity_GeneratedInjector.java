/*
 * Declares the single entry point through which a FeedChangesActivity receives its injected
 * dependencies.
 */
package com.example.enafcalendar.ui.feed;

public interface FeedChangesActivity_GeneratedInjector {
  void injectFeedChangesActivity(FeedChangesActivity feedChangesActivity);
}
