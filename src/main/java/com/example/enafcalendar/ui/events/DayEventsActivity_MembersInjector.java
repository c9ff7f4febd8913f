/*
 * Fills the database and eventRepository fields of an already constructed DayEventsActivity.
 * injectMembers takes one value from each of its two providers and hands it to a matching static
 * setter. Those setters can also be called directly with values already in hand. The fields are
 * assigned from another class, so they cannot be private in DayEventsActivity.
 */
package com.example.enafcalendar.ui.events;

import com.example.enafcalendar.data.local.database.AppDatabase;
import com.example.enafcalendar.data.repository.EventRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DayEventsActivity_MembersInjector implements MembersInjector<DayEventsActivity> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  public DayEventsActivity_MembersInjector(Provider<AppDatabase> databaseProvider,
      Provider<EventRepository> eventRepositoryProvider) {
    this.databaseProvider = databaseProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
  }

  public static MembersInjector<DayEventsActivity> create(
      Provider<AppDatabase> databaseProvider, Provider<EventRepository> eventRepositoryProvider) {
    return new DayEventsActivity_MembersInjector(databaseProvider, eventRepositoryProvider);
  }

  @Override
  public void injectMembers(DayEventsActivity instance) {
    // The providers are asked again on each call, so whether two activities share one database
    // depends on how that provider is scoped.
    injectDatabase(instance, databaseProvider.get());
    injectEventRepository(instance, eventRepositoryProvider.get());
  }

  public static void injectDatabase(DayEventsActivity instance, AppDatabase database) {
    instance.database = database;
  }

  public static void injectEventRepository(DayEventsActivity instance,
      EventRepository eventRepository) {
    instance.eventRepository = eventRepository;
  }
}
