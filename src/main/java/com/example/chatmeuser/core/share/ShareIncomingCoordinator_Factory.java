/*
 * Builds ShareIncomingCoordinator objects for Dagger from three providers: a preferences
 * DataStore, the ActiveChatShareRegistry and a DispatcherProvider. Each get() resolves them in
 * that order and passes the values through newInstance to the coordinator's constructor. The
 * coordinator therefore receives whatever registry the registry provider yields at that moment.
 */
package com.example.chatmeuser.core.share;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.example.chatmeuser.core.util.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShareIncomingCoordinator_Factory implements Factory<ShareIncomingCoordinator> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<ActiveChatShareRegistry> activeChatShareRegistryProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private ShareIncomingCoordinator_Factory(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<ActiveChatShareRegistry> activeChatShareRegistryProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.activeChatShareRegistryProvider = activeChatShareRegistryProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ShareIncomingCoordinator get() {
    // If the registry binding is scoped to a single instance, this coordinator shares that
    // registry with every other consumer. Otherwise it gets a fresh one, because the registry's
    // own factory builds a new object per call.
    return newInstance(dataStoreProvider.get(), activeChatShareRegistryProvider.get(), dispatchersProvider.get());
  }

  public static ShareIncomingCoordinator_Factory create(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<ActiveChatShareRegistry> activeChatShareRegistryProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new ShareIncomingCoordinator_Factory(dataStoreProvider, activeChatShareRegistryProvider, dispatchersProvider);
  }

  public static ShareIncomingCoordinator newInstance(DataStore<Preferences> dataStore,
      ActiveChatShareRegistry activeChatShareRegistry, DispatcherProvider dispatchers) {
    return new ShareIncomingCoordinator(dataStore, activeChatShareRegistry, dispatchers);
  }
}
