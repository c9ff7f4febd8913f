/*
 * Exposes KeyModule.provide as a stateless Dagger Factory of the MyCalendarsViewModel key string,
 * reused through a single instance.
 */
package com.example.enafcalendar.ui.my;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MyCalendarsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MyCalendarsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialised on first access, so the shared instance is created lazily
    // and thread-safely by JVM class loading.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(MyCalendarsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MyCalendarsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyCalendarsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
