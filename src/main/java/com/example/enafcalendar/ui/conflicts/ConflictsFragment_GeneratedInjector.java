/*
 * Hook through which a Hilt component injects the fields of a ConflictsFragment.
 */
package com.example.enafcalendar.ui.conflicts;

public interface ConflictsFragment_GeneratedInjector {
  void injectConflictsFragment(ConflictsFragment conflictsFragment);
}
