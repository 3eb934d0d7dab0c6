/*
 * Supplies InboxRepository objects from seven providers: inbox API, inbox DAO, chat message DAO,
 * API-call wrapper, network connectivity, the admin support contact repository and a Context.
 * create() wraps the providers in a factory, get() resolves all of them once per call, and
 * newInstance() passes the results to the constructor. The repository therefore depends on
 * AdminSupportContactRepository through whatever provider is supplied for it here.
 */
package com.example.chatmeuser.feature.home.data;

import android.content.Context;

import com.example.chatmeuser.core.database.ChatMessageDao;
import com.example.chatmeuser.core.database.InboxDao;
import com.example.chatmeuser.core.network.NetworkConnectivity;
import com.example.chatmeuser.core.network.SafeApiCaller;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class InboxRepository_Factory implements Factory<InboxRepository> {
  private final Provider<InboxApi> apiProvider;

  private final Provider<InboxDao> daoProvider;

  private final Provider<ChatMessageDao> chatMessageDaoProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  // AdminSupportContactRepository is obtained through this provider on every get(). Whether two
  // InboxRepository instances share one AdminSupportContactRepository depends entirely on what
  // this provider returns.
  private final Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider;

  private final Provider<Context> contextProvider;

  // Private; instances come only from create(), and no provider is called while storing them.
  private InboxRepository_Factory(Provider<InboxApi> apiProvider, Provider<InboxDao> daoProvider,
      Provider<ChatMessageDao> chatMessageDaoProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.daoProvider = daoProvider;
    this.chatMessageDaoProvider = chatMessageDaoProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.adminSupportContactRepositoryProvider = adminSupportContactRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public InboxRepository get() {
    // Arguments are evaluated left to right, so the providers run in parameter order. A failure in
    // any one, for example the admin support provider, prevents the InboxRepository from being
    // built.
    return newInstance(apiProvider.get(), daoProvider.get(), chatMessageDaoProvider.get(), safeApiCallerProvider.get(), networkConnectivityProvider.get(), adminSupportContactRepositoryProvider.get(), contextProvider.get());
  }

  public static InboxRepository_Factory create(Provider<InboxApi> apiProvider,
      Provider<InboxDao> daoProvider, Provider<ChatMessageDao> chatMessageDaoProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<Context> contextProvider) {
    return new InboxRepository_Factory(apiProvider, daoProvider, chatMessageDaoProvider, safeApiCallerProvider, networkConnectivityProvider, adminSupportContactRepositoryProvider, contextProvider);
  }

  // Builds the repository from already-resolved values, bypassing the providers.
  public static InboxRepository newInstance(InboxApi api, InboxDao dao,
      ChatMessageDao chatMessageDao, SafeApiCaller safeApiCaller,
      NetworkConnectivity networkConnectivity,
      AdminSupportContactRepository adminSupportContactRepository, Context context) {
    // Positional arguments must stay in the constructor's order. A new repository is returned on
    // every call.
    return new InboxRepository(api, dao, chatMessageDao, safeApiCaller, networkConnectivity, adminSupportContactRepository, context);
  }
}
