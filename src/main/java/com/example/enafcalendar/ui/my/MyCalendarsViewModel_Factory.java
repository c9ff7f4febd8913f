/*
 * Creates MyCalendarsViewModel objects for Dagger. The factory holds a provider of
 * CalendarRepository, and get asks it for a repository and hands that to newInstance, which calls
 * the constructor.
 */
package com.example.enafcalendar.ui.my;

import com.example.enafcalendar.data.repository.CalendarRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyCalendarsViewModel_Factory implements Factory<MyCalendarsViewModel> {
  private final Provider<CalendarRepository> calendarRepositoryProvider;

  public MyCalendarsViewModel_Factory(Provider<CalendarRepository> calendarRepositoryProvider) {
    this.calendarRepositoryProvider = calendarRepositoryProvider;
  }

  @Override
  public MyCalendarsViewModel get() {
    // The repository is fetched on every call, so a singleton-scoped provider makes all view
    // models share one repository, while an unscoped one gives each its own.
    return newInstance(calendarRepositoryProvider.get());
  }

  public static MyCalendarsViewModel_Factory create(
      Provider<CalendarRepository> calendarRepositoryProvider) {
    return new MyCalendarsViewModel_Factory(calendarRepositoryProvider);
  }

  /**
   * Static entry point that builds the view model from an existing repository without going
   * through a provider.
   */
  public static MyCalendarsViewModel newInstance(CalendarRepository calendarRepository) {
    return new MyCalendarsViewModel(calendarRepository);
  }
}
