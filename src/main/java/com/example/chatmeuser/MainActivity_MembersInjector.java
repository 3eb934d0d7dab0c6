/*
 * Fills the six injected fields of MainActivity. create keeps one provider per dependency.
 * injectMembers then calls get() on each provider in a fixed order and passes each result to a
 * static setter that assigns the activity's field directly. Because the setters reach the fields
 * from this package, those fields cannot be private. Nothing checks whether the activity was
 * injected before, so a second injectMembers call fetches from all six providers again and
 * reassigns every field.
 */
package com.example.chatmeuser;

import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.locale.LocaleManager;
import com.example.chatmeuser.core.preferences.AppPreferencesRepository;
import com.example.chatmeuser.core.push.PushNotificationHelper;
import com.example.chatmeuser.core.push.PushTokenRepository;
import com.example.chatmeuser.core.share.ShareIncomingCoordinator;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider;

  private final Provider<PushNotificationHelper> pushNotificationHelperProvider;

  private final Provider<PushTokenRepository> pushTokenRepositoryProvider;

  /**
   * Feeds the field named appPreferences; the provider's name differs from the field's, and
   * injectAppPreferences is the setter that links the two.
   */
  private final Provider<AppPreferencesRepository> appPreferencesProvider;

  /**
   * Private, so callers go through create, whose parameters come in the same order as the fields.
   */
  private MainActivity_MembersInjector(Provider<SessionManager> sessionManagerProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider,
      Provider<PushNotificationHelper> pushNotificationHelperProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.shareIncomingCoordinatorProvider = shareIncomingCoordinatorProvider;
    this.pushNotificationHelperProvider = pushNotificationHelperProvider;
    this.pushTokenRepositoryProvider = pushTokenRepositoryProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The six get() calls run in this order. Each setter only assigns, so changing the order
    // changes when each dependency is obtained but not which field receives it.
    injectSessionManager(instance, sessionManagerProvider.get());
    injectLocaleManager(instance, localeManagerProvider.get());
    injectShareIncomingCoordinator(instance, shareIncomingCoordinatorProvider.get());
    injectPushNotificationHelper(instance, pushNotificationHelperProvider.get());
    injectPushTokenRepository(instance, pushTokenRepositoryProvider.get());
    injectAppPreferences(instance, appPreferencesProvider.get());
  }

  /**
   * Takes the providers without resolving them, so no dependency is built until injectMembers
   * runs.
   */
  public static MembersInjector<MainActivity> create(Provider<SessionManager> sessionManagerProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider,
      Provider<PushNotificationHelper> pushNotificationHelperProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider) {
    return new MainActivity_MembersInjector(sessionManagerProvider, localeManagerProvider, shareIncomingCoordinatorProvider, pushNotificationHelperProvider, pushTokenRepositoryProvider, appPreferencesProvider);
  }

  /**
   * Assigns without any check, so a null argument leaves sessionManager null; every setter below
   * works the same way.
   */
  public static void injectSessionManager(MainActivity instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectLocaleManager(MainActivity instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  public static void injectShareIncomingCoordinator(MainActivity instance,
      ShareIncomingCoordinator shareIncomingCoordinator) {
    instance.shareIncomingCoordinator = shareIncomingCoordinator;
  }

  public static void injectPushNotificationHelper(MainActivity instance,
      PushNotificationHelper pushNotificationHelper) {
    instance.pushNotificationHelper = pushNotificationHelper;
  }

  public static void injectPushTokenRepository(MainActivity instance,
      PushTokenRepository pushTokenRepository) {
    instance.pushTokenRepository = pushTokenRepository;
  }

  public static void injectAppPreferences(MainActivity instance,
      AppPreferencesRepository appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
