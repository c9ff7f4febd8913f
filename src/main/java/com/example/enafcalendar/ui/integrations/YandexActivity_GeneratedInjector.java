/*
 * Declares the one method a component calls to inject a YandexActivity's members.
 */
package com.example.enafcalendar.ui.integrations;

public interface YandexActivity_GeneratedInjector {
  void injectYandexActivity(YandexActivity yandexActivity);
}
