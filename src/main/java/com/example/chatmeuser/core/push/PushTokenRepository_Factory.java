/*
 * Assembles a PushTokenRepository for Dagger out of seven dependencies: the device token API, the
 * SafeApiCaller, the SessionManager, the PushNotificationHelper, a preferences DataStore, the
 * AppPreferencesRepository and a Context. create() stores one provider per dependency. get()
 * resolves all seven and routes them through newInstance to the repository constructor.
 * newInstance lets the same construction run from values already at hand. Nothing is cached
 * between calls, so each get() yields a new repository.
 */
package com.example.chatmeuser.core.push;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.network.SafeApiCaller;
import com.example.chatmeuser.core.preferences.AppPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PushTokenRepository_Factory implements Factory<PushTokenRepository> {
  /**
   * There is one provider per constructor argument. The field order mirrors the argument order
   * used by get(), create() and newInstance().
   */
  private final Provider<DeviceTokenApi> apiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<PushNotificationHelper> notificationHelperProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<AppPreferencesRepository> appPreferencesProvider;

  private final Provider<Context> contextProvider;

  private PushTokenRepository_Factory(Provider<DeviceTokenApi> apiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PushNotificationHelper> notificationHelperProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PushTokenRepository get() {
    // Java evaluates these arguments left to right, in constructor order. If any provider throws,
    // construction stops and the providers after it are never called.
    return newInstance(apiProvider.get(), safeApiCallerProvider.get(), sessionManagerProvider.get(), notificationHelperProvider.get(), dataStoreProvider.get(), appPreferencesProvider.get(), contextProvider.get());
  }

  public static PushTokenRepository_Factory create(Provider<DeviceTokenApi> apiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<PushNotificationHelper> notificationHelperProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider,
      Provider<Context> contextProvider) {
    return new PushTokenRepository_Factory(apiProvider, safeApiCallerProvider, sessionManagerProvider, notificationHelperProvider, dataStoreProvider, appPreferencesProvider, contextProvider);
  }

  /**
   * Each argument goes to the constructor in the same position. None of them is checked for null
   * here, so a null value reaches the repository unchanged.
   */
  public static PushTokenRepository newInstance(DeviceTokenApi api, SafeApiCaller safeApiCaller,
      SessionManager sessionManager, PushNotificationHelper notificationHelper, DataStore<Preferences> dataStore,
      AppPreferencesRepository appPreferences, Context context) {
    return new PushTokenRepository(api, safeApiCaller, sessionManager, notificationHelper, dataStore, appPreferences, context);
  }
}
