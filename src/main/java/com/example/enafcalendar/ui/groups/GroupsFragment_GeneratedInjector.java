package com.example.enafcalendar.ui.groups;

public interface GroupsFragment_GeneratedInjector {
  /**
   * Declares the hook Hilt uses to inject GroupsFragment's fields.
   */
  void injectGroupsFragment(GroupsFragment groupsFragment);
}
