/*
 * Builds AppPreferencesRepository instances for Dagger. The factory holds two providers, and each
 * get() call pulls a DataStore and a DispatcherProvider from them and passes both to the
 * repository constructor.
 */
package com.example.chatmeuser.core.preferences;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.example.chatmeuser.core.util.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppPreferencesRepository_Factory implements Factory<AppPreferencesRepository> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  /**
   * Private, so instances come only from create(). The providers are stored exactly as given and
   * are not checked for null here.
   */
  private AppPreferencesRepository_Factory(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public AppPreferencesRepository get() {
    // Each call resolves both providers afresh and constructs a new repository. Whether the
    // DataStore and dispatchers are shared depends on how those providers are scoped.
    return newInstance(dataStoreProvider.get(), dispatchersProvider.get());
  }

  public static AppPreferencesRepository_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new AppPreferencesRepository_Factory(dataStoreProvider, dispatchersProvider);
  }

  public static AppPreferencesRepository newInstance(DataStore<Preferences> dataStore,
      DispatcherProvider dispatchers) {
    return new AppPreferencesRepository(dataStore, dispatchers);
  }
}
