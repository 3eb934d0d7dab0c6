/*
 * Builds AuthRepositoryImpl objects for Dagger. The repository is wired to seven collaborators:
 * the auth API, a SafeApiCaller, the session manager, the inbox and user-location repositories,
 * the push-token repository and a Context. create() captures one provider per collaborator. get()
 * then reads all seven and passes them through newInstance, which calls the constructor with the
 * same order of arguments.
 */
package com.example.chatmeuser.feature.auth.data;

import android.content.Context;

import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.location.UserLocationRepository;
import com.example.chatmeuser.core.network.SafeApiCaller;
import com.example.chatmeuser.core.push.PushTokenRepository;
import com.example.chatmeuser.feature.home.data.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<InboxRepository> inboxRepositoryProvider;

  private final Provider<UserLocationRepository> userLocationRepositoryProvider;

  private final Provider<PushTokenRepository> pushTokenRepositoryProvider;

  private final Provider<Context> contextProvider;

  /**
   * The seven parameters arrive in constructor order, and each is stored in its own field. Nothing
   * is read from the providers at this point.
   */
  private AuthRepositoryImpl_Factory(Provider<AuthApi> authApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<UserLocationRepository> userLocationRepositoryProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider,
      Provider<Context> contextProvider) {
    this.authApiProvider = authApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.inboxRepositoryProvider = inboxRepositoryProvider;
    this.userLocationRepositoryProvider = userLocationRepositoryProvider;
    this.pushTokenRepositoryProvider = pushTokenRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // All seven providers are called in a fixed left-to-right order on every call. A provider that
    // throws stops construction before any later provider is read.
    return newInstance(authApiProvider.get(), safeApiCallerProvider.get(), sessionManagerProvider.get(), inboxRepositoryProvider.get(), userLocationRepositoryProvider.get(), pushTokenRepositoryProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point that wraps the seven providers in a new factory. Because the constructor is
   * private, callers cannot build the factory any other way.
   */
  public static AuthRepositoryImpl_Factory create(Provider<AuthApi> authApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<UserLocationRepository> userLocationRepositoryProvider,
      Provider<PushTokenRepository> pushTokenRepositoryProvider,
      Provider<Context> contextProvider) {
    return new AuthRepositoryImpl_Factory(authApiProvider, safeApiCallerProvider, sessionManagerProvider, inboxRepositoryProvider, userLocationRepositoryProvider, pushTokenRepositoryProvider, contextProvider);
  }

  /**
   * Builds a repository directly from already-resolved objects, without providers. The parameter
   * order matches get() and the AuthRepositoryImpl constructor. Because SessionManager,
   * InboxRepository and the other types all differ, a swap between them would not compile.
   */
  public static AuthRepositoryImpl newInstance(AuthApi authApi, SafeApiCaller safeApiCaller,
      SessionManager sessionManager, InboxRepository inboxRepository,
      UserLocationRepository userLocationRepository,
      PushTokenRepository pushTokenRepository, Context context) {
    return new AuthRepositoryImpl(authApi, safeApiCaller, sessionManager, inboxRepository, userLocationRepository, pushTokenRepository, context);
  }
}
