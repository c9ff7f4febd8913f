/*
 * Builds an EventDetailViewModel from four dependencies: the event, calendar and group
 * repositories plus a PreferencesManager. An instance holds one provider per dependency. On each
 * get() it resolves all four and passes them to newInstance, which calls the constructor in that
 * fixed argument order. create only wraps the providers and resolves nothing, so no repository is
 * obtained until get() runs. Each get() returns a fresh view model.
 */
package com.example.enafcalendar.ui.events;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.repository.CalendarRepository;
import com.example.enafcalendar.data.repository.EventRepository;
import com.example.enafcalendar.data.repository.GroupRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDetailViewModel_Factory implements Factory<EventDetailViewModel> {
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<CalendarRepository> calendarRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public EventDetailViewModel_Factory(Provider<EventRepository> eventRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.calendarRepositoryProvider = calendarRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public EventDetailViewModel get() {
    // Providers are resolved left to right in constructor order, so an exception from one stops
    // the build before the later ones are asked.
    return newInstance(eventRepositoryProvider.get(), calendarRepositoryProvider.get(), groupRepositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static EventDetailViewModel_Factory create(
      Provider<EventRepository> eventRepositoryProvider,
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<GroupRepository> groupRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new EventDetailViewModel_Factory(eventRepositoryProvider, calendarRepositoryProvider, groupRepositoryProvider, preferencesManagerProvider);
  }

  /**
   * Static path for callers that already hold all four dependencies; its parameter order must stay
   * the same as the constructor's.
   */
  public static EventDetailViewModel newInstance(EventRepository eventRepository,
      CalendarRepository calendarRepository, GroupRepository groupRepository,
      PreferencesManager preferencesManager) {
    return new EventDetailViewModel(eventRepository, calendarRepository, groupRepository, preferencesManager);
  }
}
