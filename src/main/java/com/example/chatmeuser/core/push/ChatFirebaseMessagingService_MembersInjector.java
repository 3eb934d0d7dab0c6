/*
 * Dagger uses this to set the pushTokenRepository field on a ChatFirebaseMessagingService that
 * already exists, instead of constructing the service.
 */
package com.example.chatmeuser.core.push;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ChatFirebaseMessagingService_MembersInjector implements MembersInjector<ChatFirebaseMessagingService> {
  private final Provider<PushTokenRepository> pushTokenRepositoryProvider;

  private ChatFirebaseMessagingService_MembersInjector(
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    this.pushTokenRepositoryProvider = pushTokenRepositoryProvider;
  }

  @Override
  public void injectMembers(ChatFirebaseMessagingService instance) {
    // The provider is read on every call, so each injection receives whatever instance that
    // provider returns at that moment.
    injectPushTokenRepository(instance, pushTokenRepositoryProvider.get());
  }

  public static MembersInjector<ChatFirebaseMessagingService> create(
      Provider<PushTokenRepository> pushTokenRepositoryProvider) {
    return new ChatFirebaseMessagingService_MembersInjector(pushTokenRepositoryProvider);
  }

  public static void injectPushTokenRepository(ChatFirebaseMessagingService instance,
      PushTokenRepository pushTokenRepository) {
    // Assigns the field directly, so pushTokenRepository must be visible within this package. It
    // stays unset until injectMembers or this method runs.
    instance.pushTokenRepository = pushTokenRepository;
  }
}
