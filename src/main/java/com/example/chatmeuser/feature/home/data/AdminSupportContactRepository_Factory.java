/*
 * Supplies AdminSupportContactRepository objects by pulling five dependencies (inbox API, inbox
 * DAO, preferences, session manager and API-call wrapper) from their providers. create() captures
 * the providers, get() resolves them once per call and hands the values to newInstance(), and
 * newInstance() invokes the constructor. No instance is cached, so each get() builds a new
 * repository.
 */
package com.example.chatmeuser.feature.home.data;

import com.example.chatmeuser.core.database.InboxDao;
import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.network.SafeApiCaller;
import com.example.chatmeuser.core.preferences.AppPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdminSupportContactRepository_Factory implements Factory<AdminSupportContactRepository> {
  private final Provider<InboxApi> inboxApiProvider;

  private final Provider<InboxDao> inboxDaoProvider;

  private final Provider<AppPreferencesRepository> preferencesProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  // Private; only create() constructs the factory. Storing the providers calls none of them.
  private AdminSupportContactRepository_Factory(Provider<InboxApi> inboxApiProvider,
      Provider<InboxDao> inboxDaoProvider, Provider<AppPreferencesRepository> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SafeApiCaller> safeApiCallerProvider) {
    this.inboxApiProvider = inboxApiProvider;
    this.inboxDaoProvider = inboxDaoProvider;
    this.preferencesProvider = preferencesProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
  }

  @Override
  public AdminSupportContactRepository get() {
    // The providers run left to right, one call each; an exception from any of them stops
    // construction before the repository exists.
    return newInstance(inboxApiProvider.get(), inboxDaoProvider.get(), preferencesProvider.get(), sessionManagerProvider.get(), safeApiCallerProvider.get());
  }

  public static AdminSupportContactRepository_Factory create(Provider<InboxApi> inboxApiProvider,
      Provider<InboxDao> inboxDaoProvider, Provider<AppPreferencesRepository> preferencesProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SafeApiCaller> safeApiCallerProvider) {
    return new AdminSupportContactRepository_Factory(inboxApiProvider, inboxDaoProvider, preferencesProvider, sessionManagerProvider, safeApiCallerProvider);
  }

  // Direct constructor call with resolved values. The arguments are positional and must match the
  // repository constructor's order.
  public static AdminSupportContactRepository newInstance(InboxApi inboxApi, InboxDao inboxDao,
      AppPreferencesRepository preferences, SessionManager sessionManager,
      SafeApiCaller safeApiCaller) {
    return new AdminSupportContactRepository(inboxApi, inboxDao, preferences, sessionManager, safeApiCaller);
  }
}
