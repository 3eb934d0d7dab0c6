/*
 * Builds ChatDraftRepository instances for Dagger: create wraps a provider of the Preferences
 * DataStore, and each get() pulls the DataStore from it at that moment and hands it to
 * newInstance, which calls the constructor.
 */
package com.example.chatmeuser.feature.chat.data;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatDraftRepository_Factory implements Factory<ChatDraftRepository> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private ChatDraftRepository_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public ChatDraftRepository get() {
    // The DataStore is fetched on each call, not when the factory is created.
    return newInstance(dataStoreProvider.get());
  }

  public static ChatDraftRepository_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new ChatDraftRepository_Factory(dataStoreProvider);
  }

  public static ChatDraftRepository newInstance(DataStore<Preferences> dataStore) {
    return new ChatDraftRepository(dataStore);
  }
}
