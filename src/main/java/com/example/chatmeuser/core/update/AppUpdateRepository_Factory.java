/*
 * Builds AppUpdateRepository objects for Dagger from four providers: HTTP client, Json codec, a
 * Preferences DataStore and a DispatcherProvider. create() stores the providers, and get() reads
 * each one and forwards the values through newInstance to the constructor.
 */
package com.example.chatmeuser.core.update;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.example.chatmeuser.core.util.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class AppUpdateRepository_Factory implements Factory<AppUpdateRepository> {
  private final Provider<OkHttpClient> httpProvider;

  private final Provider<Json> jsonProvider;

  /**
   * Typed as DataStore<Preferences>, so whatever is bound for that exact type is what the
   * repository receives.
   */
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private AppUpdateRepository_Factory(Provider<OkHttpClient> httpProvider,
      Provider<Json> jsonProvider, Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.httpProvider = httpProvider;
    this.jsonProvider = jsonProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public AppUpdateRepository get() {
    // The provider calls run left to right in the constructor's parameter order. Each call to
    // get() asks every provider again.
    return newInstance(httpProvider.get(), jsonProvider.get(), dataStoreProvider.get(), dispatchersProvider.get());
  }

  public static AppUpdateRepository_Factory create(Provider<OkHttpClient> httpProvider,
      Provider<Json> jsonProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new AppUpdateRepository_Factory(httpProvider, jsonProvider, dataStoreProvider, dispatchersProvider);
  }

  /**
   * Argument order here must match the AppUpdateRepository constructor. Reordering one side
   * without the other would fail to compile only where the types differ.
   */
  public static AppUpdateRepository newInstance(OkHttpClient http, Json json,
      DataStore<Preferences> dataStore, DispatcherProvider dispatchers) {
    return new AppUpdateRepository(http, json, dataStore, dispatchers);
  }
}
