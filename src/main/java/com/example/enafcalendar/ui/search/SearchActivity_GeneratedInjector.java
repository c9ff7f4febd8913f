/*
 * Declares the single method through which a SearchActivity receives its injected fields.
 */
package com.example.enafcalendar.ui.search;

public interface SearchActivity_GeneratedInjector {
  void injectSearchActivity(SearchActivity searchActivity);
}
