/*
 * Fills three fields of an existing MainActivity: its PreferencesManager, EventRepository and
 * GroupRepository. The injector is needed because Android, not Dagger, constructs the activity.
 * injectMembers takes one value from each stored provider and passes it to the matching static
 * setter, which assigns the field directly. Those fields must therefore be non-private and
 * reachable from this package. Injection has to happen before the activity first reads any of
 * them.
 */
package com.example.enafcalendar.ui.main;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.repository.EventRepository;
import com.example.enafcalendar.data.repository.GroupRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers are stored rather than values, so each injectMembers call fetches instances as the
   * providers' scopes dictate, whether shared or fresh.
   */
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public MainActivity_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new MainActivity_MembersInjector(preferencesManagerProvider, eventRepositoryProvider, groupRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each provider is queried exactly once per call, and the fields are assigned in this fixed
    // order. A provider that throws leaves the later fields unset.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectEventRepository(instance, eventRepositoryProvider.get());
    injectGroupRepository(instance, groupRepositoryProvider.get());
  }

  /**
   * Can be called alone to set only this field from a value already in hand, without going through
   * the providers.
   */
  public static void injectPreferencesManager(MainActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  /**
   * Writes the field directly and does no null check, so whatever value is passed becomes the
   * activity's repository.
   */
  public static void injectEventRepository(MainActivity instance,
      EventRepository eventRepository) {
    instance.eventRepository = eventRepository;
  }

  /**
   * Works the same way as the other setters: a plain field assignment with no validation.
   */
  public static void injectGroupRepository(MainActivity instance,
      GroupRepository groupRepository) {
    instance.groupRepository = groupRepository;
  }
}
