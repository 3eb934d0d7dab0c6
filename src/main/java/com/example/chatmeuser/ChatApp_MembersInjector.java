/*
 * Fills ChatApp's two injected fields. create keeps both providers, and injectMembers takes one
 * value from each and passes it to the matching static setter, which writes straight into the
 * field. The setters can also be called on their own to set one field without the providers, and
 * because they assign directly, those fields in ChatApp cannot be private.
 */
package com.example.chatmeuser;

import coil.ImageLoader;

import com.example.chatmeuser.feature.chat.data.ChatMediaBackgroundPrefetch;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ChatApp_MembersInjector implements MembersInjector<ChatApp> {
  private final Provider<ChatMediaBackgroundPrefetch> chatMediaBackgroundPrefetchProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private ChatApp_MembersInjector(Provider<ChatMediaBackgroundPrefetch> chatMediaBackgroundPrefetchProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    this.chatMediaBackgroundPrefetchProvider = chatMediaBackgroundPrefetchProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(ChatApp instance) {
    // get() runs once per field on every injectMembers call, so whether ChatApp shares these
    // objects with other code depends on the binding's scope, not on this class; nothing here
    // checks for null.
    injectChatMediaBackgroundPrefetch(instance, chatMediaBackgroundPrefetchProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static MembersInjector<ChatApp> create(
      Provider<ChatMediaBackgroundPrefetch> chatMediaBackgroundPrefetchProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new ChatApp_MembersInjector(chatMediaBackgroundPrefetchProvider, imageLoaderProvider);
  }

  public static void injectChatMediaBackgroundPrefetch(ChatApp instance,
      ChatMediaBackgroundPrefetch chatMediaBackgroundPrefetch) {
    instance.chatMediaBackgroundPrefetch = chatMediaBackgroundPrefetch;
  }

  public static void injectImageLoader(ChatApp instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
