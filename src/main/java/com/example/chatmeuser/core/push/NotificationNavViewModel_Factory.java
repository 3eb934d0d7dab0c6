/*
 * Supplies NotificationNavViewModel instances to Dagger. The factory keeps one InboxRepository
 * provider, and on each get() it resolves that provider and hands the result to the view model's
 * constructor.
 */
package com.example.chatmeuser.core.push;

import com.example.chatmeuser.feature.home.data.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationNavViewModel_Factory implements Factory<NotificationNavViewModel> {
  private final Provider<InboxRepository> inboxRepositoryProvider;

  private NotificationNavViewModel_Factory(Provider<InboxRepository> inboxRepositoryProvider) {
    this.inboxRepositoryProvider = inboxRepositoryProvider;
  }

  @Override
  public NotificationNavViewModel get() {
    // A new view model is built on every call, and nothing is cached in this factory.
    return newInstance(inboxRepositoryProvider.get());
  }

  public static NotificationNavViewModel_Factory create(
      Provider<InboxRepository> inboxRepositoryProvider) {
    return new NotificationNavViewModel_Factory(inboxRepositoryProvider);
  }

  public static NotificationNavViewModel newInstance(InboxRepository inboxRepository) {
    return new NotificationNavViewModel(inboxRepository);
  }
}
