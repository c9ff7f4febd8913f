/*
 * Creates CalendarSettingsViewModel instances for Dagger. The factory keeps one CalendarRepository
 * provider, and each get call asks that provider for a repository and hands it to the constructor
 * through newInstance.
 */
package com.example.enafcalendar.ui.calendars;

import com.example.enafcalendar.data.repository.CalendarRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarSettingsViewModel_Factory implements Factory<CalendarSettingsViewModel> {
  /**
   * Read on every get call rather than once, so which repository a new view model receives depends
   * on how the binding is scoped.
   */
  private final Provider<CalendarRepository> calendarRepositoryProvider;

  public CalendarSettingsViewModel_Factory(
      Provider<CalendarRepository> calendarRepositoryProvider) {
    this.calendarRepositoryProvider = calendarRepositoryProvider;
  }

  @Override
  public CalendarSettingsViewModel get() {
    return newInstance(calendarRepositoryProvider.get());
  }

  public static CalendarSettingsViewModel_Factory create(
      Provider<CalendarRepository> calendarRepositoryProvider) {
    return new CalendarSettingsViewModel_Factory(calendarRepositoryProvider);
  }

  /**
   * Static route for callers that already hold a repository, bypassing any provider.
   */
  public static CalendarSettingsViewModel newInstance(CalendarRepository calendarRepository) {
    return new CalendarSettingsViewModel(calendarRepository);
  }
}
