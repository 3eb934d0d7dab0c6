/*
 * Builds ChatMediaStore from an Android Context and an OkHttpClient: create keeps the two
 * providers, and each get() resolves both and calls newInstance, which passes them straight to the
 * constructor.
 */
package com.example.chatmeuser.feature.chat.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class ChatMediaStore_Factory implements Factory<ChatMediaStore> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private ChatMediaStore_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ChatMediaStore get() {
    // Context is resolved before the client, matching the constructor's parameter order, and each
    // call yields a new ChatMediaStore.
    return newInstance(contextProvider.get(), okHttpClientProvider.get());
  }

  public static ChatMediaStore_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ChatMediaStore_Factory(contextProvider, okHttpClientProvider);
  }

  public static ChatMediaStore newInstance(Context context, OkHttpClient okHttpClient) {
    return new ChatMediaStore(context, okHttpClient);
  }
}
