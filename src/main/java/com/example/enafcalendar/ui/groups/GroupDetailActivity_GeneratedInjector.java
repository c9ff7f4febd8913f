/*
 * Declares the single entry point through which a GroupDetailActivity receives its injected
 * dependencies.
 */
package com.example.enafcalendar.ui.groups;

public interface GroupDetailActivity_GeneratedInjector {
  void injectGroupDetailActivity(GroupDetailActivity groupDetailActivity);
}
