/*
 * Builds a GroupsViewModel from a GroupRepository. get() resolves the provider each time and
 * returns a new view model. create only stores the provider, and newInstance builds directly from
 * a repository the caller already holds.
 */
package com.example.enafcalendar.ui.groups;

import com.example.enafcalendar.data.repository.GroupRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupsViewModel_Factory implements Factory<GroupsViewModel> {
  private final Provider<GroupRepository> groupRepositoryProvider;

  public GroupsViewModel_Factory(Provider<GroupRepository> groupRepositoryProvider) {
    this.groupRepositoryProvider = groupRepositoryProvider;
  }

  @Override
  public GroupsViewModel get() {
    return newInstance(groupRepositoryProvider.get());
  }

  public static GroupsViewModel_Factory create(
      Provider<GroupRepository> groupRepositoryProvider) {
    return new GroupsViewModel_Factory(groupRepositoryProvider);
  }

  public static GroupsViewModel newInstance(GroupRepository groupRepository) {
    return new GroupsViewModel(groupRepository);
  }
}
