/*
 * Creates PushNotificationHelper objects for Dagger from two providers, a Context and an
 * AppPreferencesRepository. Both are resolved on each get() and passed straight into the helper's
 * constructor.
 */
package com.example.chatmeuser.core.push;

import android.content.Context;

import com.example.chatmeuser.core.preferences.AppPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PushNotificationHelper_Factory implements Factory<PushNotificationHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferencesRepository> appPreferencesProvider;

  private PushNotificationHelper_Factory(Provider<Context> contextProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public PushNotificationHelper get() {
    // Provider order matches the constructor's parameter order. Reordering the constructor's
    // parameters means changing this call and newInstance together.
    return newInstance(contextProvider.get(), appPreferencesProvider.get());
  }

  public static PushNotificationHelper_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider) {
    return new PushNotificationHelper_Factory(contextProvider, appPreferencesProvider);
  }

  /**
   * Builds the helper directly from ready values, without going through the providers.
   */
  public static PushNotificationHelper newInstance(Context context,
      AppPreferencesRepository appPreferences) {
    return new PushNotificationHelper(context, appPreferences);
  }
}
