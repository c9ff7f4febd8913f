/*
 * Exposes KeyModule.provide as a stateless Dagger Factory of the ImportViewModel key string,
 * shared through a single instance.
 */
package com.example.enafcalendar.ui.imports;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ImportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialised only on first use, so the shared instance is created lazily
    // and made thread-safe by JVM class initialisation.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(ImportViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ImportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
