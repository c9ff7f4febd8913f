/*
 * Dagger factory for the key string declared in ConflictsViewModel_HiltModules.KeyModule. Both get
 * and provide return that string after a non-null check, and create always returns one shared
 * instance.
 */
package com.example.enafcalendar.ui.conflicts;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConflictsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ConflictsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ConflictsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the single instance is created only on the first call to create.
   */
  private static final class InstanceHolder {
    private static final ConflictsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConflictsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
