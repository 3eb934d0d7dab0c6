/*
 * Builds ChatViewModel instances from thirteen dependency providers, one per constructor argument.
 * create() stores the providers, and each call to get() resolves every provider once and passes
 * the results to newInstance(), which calls the ChatViewModel constructor directly. The factory
 * keeps no instance of its own, so each get() returns a new ChatViewModel. Whether the
 * dependencies inside it are shared depends only on what the supplied providers return.
 * newInstance() can also be called on its own with values already resolved, skipping the
 * providers.
 */
package com.example.chatmeuser.feature.chat.ui;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.example.chatmeuser.core.share.ActiveChatShareRegistry;
import com.example.chatmeuser.core.share.ShareIncomingCoordinator;
import com.example.chatmeuser.core.util.ConnectivityObserver;
import com.example.chatmeuser.feature.chat.data.ChatDraftRepository;
import com.example.chatmeuser.feature.chat.data.ChatRealtimeService;
import com.example.chatmeuser.feature.chat.data.ChatRepository;
import com.example.chatmeuser.feature.chat.data.ChatVoicePlaybackController;
import com.example.chatmeuser.feature.chat.data.PaymentLinksRepository;
import com.example.chatmeuser.feature.chat.data.VoiceRecorder;
import com.example.chatmeuser.feature.home.data.AdminSupportContactRepository;
import com.example.chatmeuser.feature.home.data.InboxRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * The suppressed warnings cover unchecked and raw generic use and the Kotlin-internal access
 * inspections; suppression only silences the checks and changes no runtime behavior.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  // Each provider field is final and set exactly once in the constructor. None is checked for null
  // there, so a null provider only fails with a NullPointerException when get() dereferences it.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatDraftRepository> chatDraftRepositoryProvider;

  private final Provider<InboxRepository> inboxRepositoryProvider;

  private final Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider;

  private final Provider<PaymentLinksRepository> paymentLinksRepositoryProvider;

  private final Provider<ChatRealtimeService> chatRealtimeProvider;

  private final Provider<ConnectivityObserver> connectivityObserverProvider;

  private final Provider<VoiceRecorder> voiceRecorderProvider;

  private final Provider<ChatVoicePlaybackController> voicePlaybackControllerProvider;

  private final Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider;

  private final Provider<ActiveChatShareRegistry> activeChatShareRegistryProvider;

  private final Provider<Context> appContextProvider;

  // Private, so instances come only from create(). It just stores the providers and calls none of
  // them, so no dependency is built until get() runs.
  private ChatViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatDraftRepository> chatDraftRepositoryProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<PaymentLinksRepository> paymentLinksRepositoryProvider,
      Provider<ChatRealtimeService> chatRealtimeProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider,
      Provider<VoiceRecorder> voiceRecorderProvider,
      Provider<ChatVoicePlaybackController> voicePlaybackControllerProvider,
      Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider,
      Provider<ActiveChatShareRegistry> activeChatShareRegistryProvider,
      Provider<Context> appContextProvider) {
    // Assignment order does not matter here, because nothing is resolved until get().
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatDraftRepositoryProvider = chatDraftRepositoryProvider;
    this.inboxRepositoryProvider = inboxRepositoryProvider;
    this.adminSupportContactRepositoryProvider = adminSupportContactRepositoryProvider;
    this.paymentLinksRepositoryProvider = paymentLinksRepositoryProvider;
    this.chatRealtimeProvider = chatRealtimeProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.voiceRecorderProvider = voiceRecorderProvider;
    this.voicePlaybackControllerProvider = voicePlaybackControllerProvider;
    this.shareIncomingCoordinatorProvider = shareIncomingCoordinatorProvider;
    this.activeChatShareRegistryProvider = activeChatShareRegistryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ChatViewModel get() {
    // Java evaluates the arguments left to right, so each provider's get() runs exactly once per
    // call, in parameter order. If any provider throws, the call aborts before ChatViewModel is
    // constructed, and the providers already called are not undone. For example, if
    // connectivityObserverProvider throws, the seven providers before it have already run and the
    // five after it never run.
    return newInstance(savedStateHandleProvider.get(), chatRepositoryProvider.get(), chatDraftRepositoryProvider.get(), inboxRepositoryProvider.get(), adminSupportContactRepositoryProvider.get(), paymentLinksRepositoryProvider.get(), chatRealtimeProvider.get(), connectivityObserverProvider.get(), voiceRecorderProvider.get(), voicePlaybackControllerProvider.get(), shareIncomingCoordinatorProvider.get(), activeChatShareRegistryProvider.get(), appContextProvider.get());
  }

  // Static entry point that wraps the given providers in a new factory. Calling it twice yields
  // two separate factories that hold the same provider references.
  public static ChatViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatDraftRepository> chatDraftRepositoryProvider,
      Provider<InboxRepository> inboxRepositoryProvider,
      Provider<AdminSupportContactRepository> adminSupportContactRepositoryProvider,
      Provider<PaymentLinksRepository> paymentLinksRepositoryProvider,
      Provider<ChatRealtimeService> chatRealtimeProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider,
      Provider<VoiceRecorder> voiceRecorderProvider,
      Provider<ChatVoicePlaybackController> voicePlaybackControllerProvider,
      Provider<ShareIncomingCoordinator> shareIncomingCoordinatorProvider,
      Provider<ActiveChatShareRegistry> activeChatShareRegistryProvider,
      Provider<Context> appContextProvider) {
    return new ChatViewModel_Factory(savedStateHandleProvider, chatRepositoryProvider, chatDraftRepositoryProvider, inboxRepositoryProvider, adminSupportContactRepositoryProvider, paymentLinksRepositoryProvider, chatRealtimeProvider, connectivityObserverProvider, voiceRecorderProvider, voicePlaybackControllerProvider, shareIncomingCoordinatorProvider, activeChatShareRegistryProvider, appContextProvider);
  }

  // Builds the view model from already-resolved values with no provider lookup, so it is usable
  // where dependencies are created by hand. Arguments are passed by position, so their order must
  // stay aligned with ChatViewModel's constructor.
  public static ChatViewModel newInstance(SavedStateHandle savedStateHandle,
      ChatRepository chatRepository, ChatDraftRepository chatDraftRepository,
      InboxRepository inboxRepository, AdminSupportContactRepository adminSupportContactRepository,
      PaymentLinksRepository paymentLinksRepository, ChatRealtimeService chatRealtime,
      ConnectivityObserver connectivityObserver, VoiceRecorder voiceRecorder,
      ChatVoicePlaybackController voicePlaybackController,
      ShareIncomingCoordinator shareIncomingCoordinator,
      ActiveChatShareRegistry activeChatShareRegistry, Context appContext) {
    // A new ChatViewModel is created on every call; nothing is cached or reused here.
    return new ChatViewModel(savedStateHandle, chatRepository, chatDraftRepository, inboxRepository, adminSupportContactRepository, paymentLinksRepository, chatRealtime, connectivityObserver, voiceRecorder, voicePlaybackController, shareIncomingCoordinator, activeChatShareRegistry, appContext);
  }
}
