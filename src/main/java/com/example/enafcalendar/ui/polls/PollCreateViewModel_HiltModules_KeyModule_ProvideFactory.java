/*
 * Supplies the PollCreateViewModel key string as a Factory. It delegates to KeyModule.provide and
 * reuses one shared, stateless instance.
 */
package com.example.enafcalendar.ui.polls;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PollCreateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PollCreateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class creates the single instance the first time it is used.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, but that method returns a
    // constant.
    return Preconditions.checkNotNullFromProvides(PollCreateViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PollCreateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PollCreateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
