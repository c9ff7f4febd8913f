/*
 * Declares the one method a component calls to inject a GametaskActivity's members.
 */
package com.example.enafcalendar.ui.integrations;

public interface GametaskActivity_GeneratedInjector {
  void injectGametaskActivity(GametaskActivity gametaskActivity);
}
