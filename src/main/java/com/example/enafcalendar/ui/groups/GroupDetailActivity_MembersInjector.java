/*
 * Fills the preferencesManager field of an already constructed GroupDetailActivity. injectMembers
 * takes one value from the provider and passes it to the static setter. The setter can also be
 * called directly with a ready value. The field is assigned from another class, so it cannot be
 * private.
 */
package com.example.enafcalendar.ui.groups;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupDetailActivity_MembersInjector implements MembersInjector<GroupDetailActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public GroupDetailActivity_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<GroupDetailActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new GroupDetailActivity_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(GroupDetailActivity instance) {
    // A value is fetched from the provider on every call, so sharing across activities depends on
    // how that provider is scoped.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static void injectPreferencesManager(GroupDetailActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
