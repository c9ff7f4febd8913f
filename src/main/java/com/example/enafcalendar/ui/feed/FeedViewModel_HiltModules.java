/*
 * Registers FeedViewModel for lookup by key. BindsModule places the view model in a map keyed by
 * its fully qualified class name, and KeyModule adds the same name to the key set. The two strings
 * must stay identical for the lookup to succeed.
 */
package com.example.enafcalendar.ui.feed;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FeedViewModel_HiltModules {
  private FeedViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.feed.FeedViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(FeedViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.example.enafcalendar.ui.feed.FeedViewModel";
    }
  }
}
