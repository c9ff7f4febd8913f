/*
 * Builds SearchViewModel objects from a single EventRepository provider. get() takes one
 * repository from the provider and passes it to newInstance, which calls the constructor directly.
 */
package com.example.enafcalendar.ui.search;

import com.example.enafcalendar.data.repository.EventRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<EventRepository> eventRepositoryProvider;

  public SearchViewModel_Factory(Provider<EventRepository> eventRepositoryProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
  }

  @Override
  public SearchViewModel get() {
    // A new view model is built on every call. Whether the repository is shared depends on how the
    // provider is scoped.
    return newInstance(eventRepositoryProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<EventRepository> eventRepositoryProvider) {
    return new SearchViewModel_Factory(eventRepositoryProvider);
  }

  public static SearchViewModel newInstance(EventRepository eventRepository) {
    return new SearchViewModel(eventRepository);
  }
}
