/*
 * Wraps KeyModule.provide as a Factory of the FeedChangesViewModel key string and throws if that
 * value is null. create returns one shared instance, which the holder class builds the first time
 * it is used.
 */
package com.example.enafcalendar.ui.feed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedChangesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FeedChangesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(FeedChangesViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final FeedChangesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FeedChangesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
