/*
 * Declares the single entry point through which a CreateGroupActivity receives its injected
 * dependencies.
 */
package com.example.enafcalendar.ui.groups;

public interface CreateGroupActivity_GeneratedInjector {
  void injectCreateGroupActivity(CreateGroupActivity createGroupActivity);
}
