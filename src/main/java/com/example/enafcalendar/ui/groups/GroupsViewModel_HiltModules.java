/*
 * Registers GroupsViewModel for lookup by key. BindsModule maps the view model under its fully
 * qualified class name, and KeyModule adds that same name to the key set. A mismatch between the
 * two strings would leave the view model unreachable by key.
 */
package com.example.enafcalendar.ui.groups;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GroupsViewModel_HiltModules {
  private GroupsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.enafcalendar.ui.groups.GroupsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(GroupsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.example.enafcalendar.ui.groups.GroupsViewModel";
    }
  }
}
