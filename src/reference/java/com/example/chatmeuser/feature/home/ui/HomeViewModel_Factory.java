/*
 * Builds HomeViewModel instances for Dagger from twelve dependency providers. create records the
 * providers; get then asks each provider for a value in constructor order and passes all twelve to
 * newInstance, which calls the HomeViewModel constructor. Nothing is resolved until get runs, so a
 * costly or late-available dependency is touched only when a view model is actually built. The
 * twelve provider references are final and form the factory's only state.
 */
package com.example.chatmeuser.feature.home.ui;

import android.content.Context;

import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.locale.LocaleManager;
import com.example.chatmeuser.core.location.UserLocationRepository;
import com.example.chatmeuser.core.preferences.AppPreferencesRepository;
import com.example.chatmeuser.core.share.ShareIncomingCoordinator;
import com.example.chatmeuser.core.share.ShareOutboundPreparer;
import com.example.chatmeuser.core.share.ShareOutboundSender;
import com.example.chatmeuser.feature.auth.domain.AuthRepository;
import com.example.chatmeuser.feature.chat.data.ChatMediaBackgroundPrefetch;
import com.example.chatmeuser.feature.home.data.InboxRepository;
import com.example.chatmeuser.feature.user.data.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // Each provider field lines up with one HomeViewModel constructor parameter, in the same order.
  // This order matters because get passes the resolved values positionally.
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  private final Provider<AppPreferencesRepository> appPreferencesProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<InboxRepository> inboxRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserLocationRepository> userLocationRepositoryProvider;

  private final Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider;

  private final Provider<ShareOutboundPreparer> shareOutboundPreparerProvider;

  private final Provider<ShareOutboundSender> shareOutboundSenderProvider;

  private final Provider<ChatMediaBackgroundPrefetch> chatMediaBackgroundPrefetchProvider;

  // Supplies the Context handed to HomeViewModel. Which Context that is comes from the binding
  // behind this provider, not from this class.
  private final Provider<Context> contextProvider;

  // Private, so instances come only from create. It copies the twelve providers into fields
  // without calling any of them.
  private HomeViewModel_Factory(Provider<SessionManager> sessionManagerProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserLocationRepository> userLocationRepositoryProvider,
      Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider,
      Provider<ShareOutboundPreparer> shareOutboundPreparerProvider,
      Provider<ShareOutboundSender> shareOutboundSenderProvider,
      Provider<ChatMediaBackgroundPrefetch> chatMediaBackgroundPrefetchProvider,
      Provider<Context> contextProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.inboxRepositoryProvider = inboxRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userLocationRepositoryProvider = userLocationRepositoryProvider;
    this.shareIncomingCoordinatorProvider = shareIncomingCoordinatorProvider;
    this.shareOutboundPreparerProvider = shareOutboundPreparerProvider;
    this.shareOutboundSenderProvider = shareOutboundSenderProvider;
    this.chatMediaBackgroundPrefetchProvider = chatMediaBackgroundPrefetchProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call makes a new HomeViewModel and resolves all twelve providers again, left to right.
    // A provider that throws stops construction before the HomeViewModel constructor runs. Any
    // sharing of dependency instances across calls comes from the providers' own scoping, not from
    // this factory.
    return newInstance(sessionManagerProvider.get(), localeManagerProvider.get(), appPreferencesProvider.get(), authRepositoryProvider.get(), inboxRepositoryProvider.get(), userRepositoryProvider.get(), userLocationRepositoryProvider.get(), shareIncomingCoordinatorProvider.get(), shareOutboundPreparerProvider.get(), shareOutboundSenderProvider.get(), chatMediaBackgroundPrefetchProvider.get(), contextProvider.get());
  }

  // Static way to obtain the factory. It only wraps the given providers, so calling it resolves
  // nothing and cannot fail on a missing dependency.
  public static HomeViewModel_Factory create(Provider<SessionManager> sessionManagerProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<AppPreferencesRepository> appPreferencesProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserLocationRepository> userLocationRepositoryProvider,
      Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider,
      Provider<ShareOutboundPreparer> shareOutboundPreparerProvider,
      Provider<ShareOutboundSender> shareOutboundSenderProvider,
      Provider<ChatMediaBackgroundPrefetch> chatMediaBackgroundPrefetchProvider,
      Provider<Context> contextProvider) {
    return new HomeViewModel_Factory(sessionManagerProvider, localeManagerProvider, appPreferencesProvider, authRepositoryProvider, inboxRepositoryProvider, userRepositoryProvider, userLocationRepositoryProvider, shareIncomingCoordinatorProvider, shareOutboundPreparerProvider, shareOutboundSenderProvider, chatMediaBackgroundPrefetchProvider, contextProvider);
  }

  // Lets callers that already hold every dependency skip the providers entirely. The twelve
  // arguments go positionally to the HomeViewModel constructor, so that constructor, this
  // signature, get, create and the field list must change together.
  public static HomeViewModel newInstance(SessionManager sessionManager,
      LocaleManager localeManager, AppPreferencesRepository appPreferences,
      AuthRepository authRepository, InboxRepository inboxRepository,
      UserRepository userRepository, UserLocationRepository userLocationRepository,
      ShareIncomingCoordinator shareIncomingCoordinator, ShareOutboundPreparer shareOutboundPreparer,
      ShareOutboundSender shareOutboundSender, ChatMediaBackgroundPrefetch chatMediaBackgroundPrefetch,
      Context context) {
    return new HomeViewModel(sessionManager, localeManager, appPreferences, authRepository, inboxRepository, userRepository, userLocationRepository, shareIncomingCoordinator, shareOutboundPreparer, shareOutboundSender, chatMediaBackgroundPrefetch, context);
  }
}
