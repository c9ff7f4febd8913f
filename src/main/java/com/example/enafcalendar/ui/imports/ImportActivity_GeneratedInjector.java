/*
 * Declares the one method a component calls to inject an ImportActivity's members.
 */
package com.example.enafcalendar.ui.imports;

public interface ImportActivity_GeneratedInjector {
  void injectImportActivity(ImportActivity importActivity);
}
