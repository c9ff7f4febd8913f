/*
 * Declares the one method a component implements to fill an App instance's fields.
 */
package com.example.enafcalendar.utils;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
