/*
 * Builds the ChatRepository for Dagger from fourteen providers: the chat and inbox APIs, two DAOs,
 * a SafeApiCaller, the session, the media upload, storage and image helpers, connectivity, the
 * inbox and admin-support repositories, an Android Context and a DispatcherProvider. create only
 * stores the providers. get() resolves each one in the order the fields are declared and passes
 * them to newInstance, which forwards them unchanged to the constructor. Because resolution
 * happens on each get() call, building the repository may also trigger construction of
 * dependencies such as a MediaUploader or ChatMediaStore at that moment.
 */
package com.example.chatmeuser.feature.chat.data;

import android.content.Context;

import com.example.chatmeuser.core.database.ChatMessageDao;
import com.example.chatmeuser.core.database.PendingHideForMeDao;
import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.network.NetworkConnectivity;
import com.example.chatmeuser.core.network.SafeApiCaller;
import com.example.chatmeuser.core.util.DispatcherProvider;
import com.example.chatmeuser.feature.home.data.AdminSupportContactRepository;
import com.example.chatmeuser.feature.home.data.InboxApi;
import com.example.chatmeuser.feature.home.data.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  /**
   * Source of the ChatApi. The field order below mirrors the constructor's parameter order, which
   * get(), create and newInstance all follow.
   */
  private final Provider<ChatApi> apiProvider;

  private final Provider<InboxApi> inboxApiProvider;

  /**
   * daoProvider supplies ChatMessageDao and pendingHideDaoProvider supplies PendingHideForMeDao;
   * the two types differ, so swapping them would not compile.
   */
  private final Provider<ChatMessageDao> daoProvider;

  private final Provider<PendingHideForMeDao> pendingHideDaoProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * MediaUploader, ChatMediaStore and ChatImageProcessor each have their own factory in this
   * package; these providers are where those objects enter the repository.
   */
  private final Provider<MediaUploader> mediaUploaderProvider;

  private final Provider<ChatMediaStore> chatMediaStoreProvider;

  private final Provider<ChatImageProcessor> chatImageProcessorProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  private final Provider<InboxRepository> inboxRepositoryProvider;

  private final Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider;

  /**
   * All fourteen types differ, so an argument order that does not match the constructor fails to
   * compile rather than silently swapping arguments.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  /**
   * Private, so the only entry point is create, which takes the providers in the same order.
   */
  private ChatRepository_Factory(Provider<ChatApi> apiProvider,
      Provider<InboxApi> inboxApiProvider, Provider<ChatMessageDao> daoProvider,
      Provider<PendingHideForMeDao> pendingHideDaoProvider,
      Provider<SafeApiCaller> safeApiCallerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<MediaUploader> mediaUploaderProvider,
      Provider<ChatMediaStore> chatMediaStoreProvider,
      Provider<ChatImageProcessor> chatImageProcessorProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<Context> contextProvider, Provider<DispatcherProvider> dispatchersProvider) {
    this.apiProvider = apiProvider;
    this.inboxApiProvider = inboxApiProvider;
    this.daoProvider = daoProvider;
    this.pendingHideDaoProvider = pendingHideDaoProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.mediaUploaderProvider = mediaUploaderProvider;
    this.chatMediaStoreProvider = chatMediaStoreProvider;
    this.chatImageProcessorProvider = chatImageProcessorProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
    this.inboxRepositoryProvider = inboxRepositoryProvider;
    this.adminSupportContactRepositoryProvider = adminSupportContactRepositoryProvider;
    this.contextProvider = contextProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ChatRepository get() {
    // Resolves all fourteen providers left to right before the constructor runs; if any provider
    // throws, no repository is built and later providers are not queried.
    return newInstance(apiProvider.get(), inboxApiProvider.get(), daoProvider.get(), pendingHideDaoProvider.get(), safeApiCallerProvider.get(), sessionManagerProvider.get(), mediaUploaderProvider.get(), chatMediaStoreProvider.get(), chatImageProcessorProvider.get(), networkConnectivityProvider.get(), inboxRepositoryProvider.get(), adminSupportContactRepositoryProvider.get(), contextProvider.get(), dispatchersProvider.get());
  }

  /**
   * Returns a new factory on every call; unlike ChatImageProcessor_Factory, there is no shared
   * instance.
   */
  public static ChatRepository_Factory create(Provider<ChatApi> apiProvider,
      Provider<InboxApi> inboxApiProvider, Provider<ChatMessageDao> daoProvider,
      Provider<PendingHideForMeDao> pendingHideDaoProvider,
      Provider<SafeApiCaller> safeApiCallerProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<MediaUploader> mediaUploaderProvider,
      Provider<ChatMediaStore> chatMediaStoreProvider,
      Provider<ChatImageProcessor> chatImageProcessorProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<Context> contextProvider, Provider<DispatcherProvider> dispatchersProvider) {
    return new ChatRepository_Factory(apiProvider, inboxApiProvider, daoProvider, pendingHideDaoProvider, safeApiCallerProvider, sessionManagerProvider, mediaUploaderProvider, chatMediaStoreProvider, chatImageProcessorProvider, networkConnectivityProvider, inboxRepositoryProvider, adminSupportContactRepositoryProvider, contextProvider, dispatchersProvider);
  }

  /**
   * Direct construction path that bypasses the providers, for callers that already hold every
   * dependency.
   */
  public static ChatRepository newInstance(ChatApi api, InboxApi inboxApi, ChatMessageDao dao,
      PendingHideForMeDao pendingHideDao, SafeApiCaller safeApiCaller,
      SessionManager sessionManager, MediaUploader mediaUploader, ChatMediaStore chatMediaStore,
      ChatImageProcessor chatImageProcessor, NetworkConnectivity networkConnectivity,
      InboxRepository inboxRepository, AdminSupportContactRepository adminSupportContactRepository,
      Context context, DispatcherProvider dispatchers) {
    return new ChatRepository(api, inboxApi, dao, pendingHideDao, safeApiCaller, sessionManager, mediaUploader, chatMediaStore, chatImageProcessor, networkConnectivity, inboxRepository, adminSupportContactRepository, context, dispatchers);
  }
}
