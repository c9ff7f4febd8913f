/*
 * Declares the one method through which an EnafFirebaseMessagingService receives its injected
 * fields.
 */
package com.example.enafcalendar.notifications;

public interface EnafFirebaseMessagingService_GeneratedInjector {
  void injectEnafFirebaseMessagingService(EnafFirebaseMessagingService enafFirebaseMessagingService);
}
