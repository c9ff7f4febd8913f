/*
 * Registers FeedChangesViewModel for lookup by key. BindsModule maps the view model under its
 * fully qualified class name, and KeyModule contributes that identical name to the key set. If the
 * two strings ever differ, lookup by that key fails.
 */
package com.example.enafcalendar.ui.feed;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FeedChangesViewModel_HiltModules {
  private FeedChangesViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.feed.FeedChangesViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(FeedChangesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.example.enafcalendar.ui.feed.FeedChangesViewModel";
    }
  }
}
