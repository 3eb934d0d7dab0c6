/*
 * Builds ChatRealtimeService for Dagger from a SessionManager, a kotlinx.serialization Json
 * instance, a ChatRepository and a CoroutineDispatcher. The four providers are held from create
 * onward and queried only inside get(), which hands their results to newInstance in constructor
 * order.
 */
package com.example.chatmeuser.feature.chat.data;

import com.example.chatmeuser.core.datastore.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.serialization.json.Json;

public final class ChatRealtimeService_Factory implements Factory<ChatRealtimeService> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  /**
   * Typed as a plain CoroutineDispatcher, so the service receives whichever dispatcher the graph
   * binds for that type.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private ChatRealtimeService_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<Json> jsonProvider, Provider<ChatRepository> chatRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.jsonProvider = jsonProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ChatRealtimeService get() {
    // ChatRepository is fetched through its provider only here, so the repository is requested
    // when a service is actually built, not when the factory is created.
    return newInstance(sessionManagerProvider.get(), jsonProvider.get(), chatRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  public static ChatRealtimeService_Factory create(Provider<SessionManager> sessionManagerProvider,
      Provider<Json> jsonProvider, Provider<ChatRepository> chatRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ChatRealtimeService_Factory(sessionManagerProvider, jsonProvider, chatRepositoryProvider, ioDispatcherProvider);
  }

  public static ChatRealtimeService newInstance(SessionManager sessionManager, Json json,
      ChatRepository chatRepository, CoroutineDispatcher ioDispatcher) {
    return new ChatRealtimeService(sessionManager, json, chatRepository, ioDispatcher);
  }
}
