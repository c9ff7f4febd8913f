/*
 * Creates CalendarsViewModel instances for Dagger from five dependencies: the calendar, event and
 * group repositories, the API service and the preferences manager. The factory stores one provider
 * per dependency and, on each get, asks every provider for a value and passes the five values to
 * the view model's constructor through newInstance. The static create wraps providers into a
 * factory, and the static newInstance takes objects that are already built.
 */
package com.example.enafcalendar.ui.calendars;

import com.example.enafcalendar.data.local.preferences.PreferencesManager;
import com.example.enafcalendar.data.remote.api.ApiService;
import com.example.enafcalendar.data.repository.CalendarRepository;
import com.example.enafcalendar.data.repository.EventRepository;
import com.example.enafcalendar.data.repository.GroupRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarsViewModel_Factory implements Factory<CalendarsViewModel> {
  private final Provider<CalendarRepository> calendarRepositoryProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get runs.
   */
  public CalendarsViewModel_Factory(Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider, Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.calendarRepositoryProvider = calendarRepositoryProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public CalendarsViewModel get() {
    // Each call queries all five providers afresh, so whether two view models share a repository
    // or service depends on each binding's scope, not on this factory.
    return newInstance(calendarRepositoryProvider.get(), eventRepositoryProvider.get(), apiServiceProvider.get(), preferencesManagerProvider.get(), groupRepositoryProvider.get());
  }

  public static CalendarsViewModel_Factory create(
      Provider<CalendarRepository> calendarRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider, Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new CalendarsViewModel_Factory(calendarRepositoryProvider, eventRepositoryProvider, apiServiceProvider, preferencesManagerProvider, groupRepositoryProvider);
  }

  /**
   * Takes the dependencies in the constructor's own order, for callers that already hold the
   * objects and need no providers.
   */
  public static CalendarsViewModel newInstance(CalendarRepository calendarRepository,
      EventRepository eventRepository, ApiService apiService,
      PreferencesManager preferencesManager, GroupRepository groupRepository) {
    return new CalendarsViewModel(calendarRepository, eventRepository, apiService, preferencesManager, groupRepository);
  }
}
