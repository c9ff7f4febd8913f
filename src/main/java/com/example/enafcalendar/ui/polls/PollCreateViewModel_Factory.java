/*
 * Builds PollCreateViewModel objects from an ApiService provider and a GroupRepository provider.
 * get() takes one value from each provider, in that order, and passes both to newInstance, which
 * calls the constructor directly. create builds the factory from the same two providers, and the
 * factory keeps no state beyond those references.
 */
package com.example.enafcalendar.ui.polls;

import com.example.enafcalendar.data.remote.api.ApiService;
import com.example.enafcalendar.data.repository.GroupRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PollCreateViewModel_Factory implements Factory<PollCreateViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  public PollCreateViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public PollCreateViewModel get() {
    // A new view model is built on every call, and nothing is cached here.
    return newInstance(apiServiceProvider.get(), groupRepositoryProvider.get());
  }

  public static PollCreateViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<GroupRepository> groupRepositoryProvider) {
    return new PollCreateViewModel_Factory(apiServiceProvider, groupRepositoryProvider);
  }

  /**
   * The argument order must match the PollCreateViewModel constructor.
   */
  public static PollCreateViewModel newInstance(ApiService apiService,
      GroupRepository groupRepository) {
    return new PollCreateViewModel(apiService, groupRepository);
  }
}
