/*
 * Declares the one method a component calls to inject a MainActivity's members.
 */
package com.example.enafcalendar.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
