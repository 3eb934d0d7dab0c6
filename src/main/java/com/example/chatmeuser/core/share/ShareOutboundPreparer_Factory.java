/*
 * Produces ShareOutboundPreparer objects for Dagger by combining a Context, a ChatImageProcessor
 * from the chat feature and a DispatcherProvider. create() keeps the three providers. get()
 * resolves them in constructor order and builds a new preparer on each call via newInstance.
 */
package com.example.chatmeuser.core.share;

import android.content.Context;

import com.example.chatmeuser.core.util.DispatcherProvider;
import com.example.chatmeuser.feature.chat.data.ChatImageProcessor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShareOutboundPreparer_Factory implements Factory<ShareOutboundPreparer> {
  private final Provider<Context> contextProvider;

  private final Provider<ChatImageProcessor> chatImageProcessorProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  /**
   * Private, so callers go through create(). The providers are stored unchanged and not resolved,
   * so no dependency is built until get() runs.
   */
  private ShareOutboundPreparer_Factory(Provider<Context> contextProvider,
      Provider<ChatImageProcessor> chatImageProcessorProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.contextProvider = contextProvider;
    this.chatImageProcessorProvider = chatImageProcessorProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ShareOutboundPreparer get() {
    return newInstance(contextProvider.get(), chatImageProcessorProvider.get(), dispatchersProvider.get());
  }

  public static ShareOutboundPreparer_Factory create(Provider<Context> contextProvider,
      Provider<ChatImageProcessor> chatImageProcessorProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new ShareOutboundPreparer_Factory(contextProvider, chatImageProcessorProvider, dispatchersProvider);
  }

  /**
   * Usable without providers when all three values are already at hand.
   */
  public static ShareOutboundPreparer newInstance(Context context,
      ChatImageProcessor chatImageProcessor, DispatcherProvider dispatchers) {
    return new ShareOutboundPreparer(context, chatImageProcessor, dispatchers);
  }
}
