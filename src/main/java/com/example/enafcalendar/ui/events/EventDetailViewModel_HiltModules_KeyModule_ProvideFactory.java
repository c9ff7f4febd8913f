/*
 * Supplies the EventDetailViewModel key string as a Factory by delegating to KeyModule.provide,
 * and throws if that returns null. create hands out one shared instance, which the holder class
 * builds on first use.
 */
package com.example.enafcalendar.ui.events;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EventDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EventDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EventDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
