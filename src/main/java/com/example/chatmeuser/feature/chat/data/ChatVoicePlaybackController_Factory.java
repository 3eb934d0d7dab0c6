/*
 * Builds ChatVoicePlaybackController from a Context and an OkHttpClient, in the same way as
 * ChatMediaStore_Factory: create stores the two providers, and each get() resolves them and
 * constructs a new controller through newInstance.
 */
package com.example.chatmeuser.feature.chat.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class ChatVoicePlaybackController_Factory implements Factory<ChatVoicePlaybackController> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private ChatVoicePlaybackController_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ChatVoicePlaybackController get() {
    // Both providers are read on every call, so each controller gets whatever Context and client
    // the providers return at that time.
    return newInstance(contextProvider.get(), okHttpClientProvider.get());
  }

  public static ChatVoicePlaybackController_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ChatVoicePlaybackController_Factory(contextProvider, okHttpClientProvider);
  }

  public static ChatVoicePlaybackController newInstance(Context context, OkHttpClient okHttpClient) {
    return new ChatVoicePlaybackController(context, okHttpClient);
  }
}
