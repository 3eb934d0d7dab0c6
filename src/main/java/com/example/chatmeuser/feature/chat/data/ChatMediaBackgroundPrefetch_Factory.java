/*
 * Builds ChatMediaBackgroundPrefetch for Dagger from four providers: a ChatRepository, a
 * SessionManager, a NetworkConnectivity and a DispatcherProvider. create stores the providers
 * without calling them; get() resolves all four in field order and passes the results to
 * newInstance, which forwards them to the constructor. Whether repeated get() calls share
 * dependency objects depends on how each provider is bound, not on this class.
 */
package com.example.chatmeuser.feature.chat.data;

import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.network.NetworkConnectivity;
import com.example.chatmeuser.core.util.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatMediaBackgroundPrefetch_Factory implements Factory<ChatMediaBackgroundPrefetch> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  /**
   * Private, so instances come only from create.
   */
  private ChatMediaBackgroundPrefetch_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ChatMediaBackgroundPrefetch get() {
    // Every provider is queried here on each call, so a provider that throws stops construction
    // before the constructor runs.
    return newInstance(chatRepositoryProvider.get(), sessionManagerProvider.get(), networkConnectivityProvider.get(), dispatchersProvider.get());
  }

  public static ChatMediaBackgroundPrefetch_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new ChatMediaBackgroundPrefetch_Factory(chatRepositoryProvider, sessionManagerProvider, networkConnectivityProvider, dispatchersProvider);
  }

  /**
   * Builds the object directly from ready dependencies, skipping the providers; argument order
   * must match the constructor.
   */
  public static ChatMediaBackgroundPrefetch newInstance(ChatRepository chatRepository,
      SessionManager sessionManager, NetworkConnectivity networkConnectivity,
      DispatcherProvider dispatchers) {
    return new ChatMediaBackgroundPrefetch(chatRepository, sessionManager, networkConnectivity, dispatchers);
  }
}
