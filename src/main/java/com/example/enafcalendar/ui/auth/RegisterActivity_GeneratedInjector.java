package com.example.enafcalendar.ui.auth;

/**
 * Entry point for filling the preferencesManager field of a RegisterActivity instance.
 */
public interface RegisterActivity_GeneratedInjector {
  void injectRegisterActivity(RegisterActivity registerActivity);
}
