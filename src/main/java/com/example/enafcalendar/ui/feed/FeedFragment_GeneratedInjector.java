/*
 * Declares the single entry point through which a FeedFragment receives its injected dependencies.
 */
package com.example.enafcalendar.ui.feed;

public interface FeedFragment_GeneratedInjector {
  void injectFeedFragment(FeedFragment feedFragment);
}
