/*
 * Hands ShareOutboundSender objects to Dagger. Each one is built from the ChatRepository that the
 * stored provider returns at the time get() is called.
 */
package com.example.chatmeuser.core.share;

import com.example.chatmeuser.feature.chat.data.ChatRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShareOutboundSender_Factory implements Factory<ShareOutboundSender> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private ShareOutboundSender_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public ShareOutboundSender get() {
    // Resolving the provider here rather than in create() delays obtaining the ChatRepository
    // until a sender is actually requested.
    return newInstance(chatRepositoryProvider.get());
  }

  public static ShareOutboundSender_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ShareOutboundSender_Factory(chatRepositoryProvider);
  }

  public static ShareOutboundSender newInstance(ChatRepository chatRepository) {
    return new ShareOutboundSender(chatRepository);
  }
}
