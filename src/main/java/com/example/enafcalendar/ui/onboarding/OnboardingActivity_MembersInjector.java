/*
 * Fills the preferencesManager and groupRepository fields of an existing OnboardingActivity from
 * two Provider instances kept since construction. injectMembers asks each provider for a value,
 * preferences first and then the group repository, and hands each value to a static setter that
 * writes it directly into the activity's field. The static setters can also be called on their own
 * with ready values.
 */
package com.example.enafcalendar.ui.onboarding;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.repository.GroupRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public OnboardingActivity_MembersInjector(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<OnboardingActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new OnboardingActivity_MembersInjector(preferencesManagerProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    // get() is called again on every injection, so whether two activities share the same object
    // depends on how each provider is scoped.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  public static void injectPreferencesManager(OnboardingActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectGroupRepository(OnboardingActivity instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}
