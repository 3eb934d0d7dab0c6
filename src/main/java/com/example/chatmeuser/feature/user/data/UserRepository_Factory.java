/*
 * Builds UserRepository instances for Dagger from six dependency providers. create stores the
 * providers, and each later get call pulls a value from every provider in constructor order. Those
 * values go to newInstance, which calls the UserRepository constructor directly. newInstance can
 * also be used on its own when all six dependencies are already at hand. The provider references
 * are final and are the only state the factory keeps.
 */
package com.example.chatmeuser.feature.user.data;

import android.content.Context;

import com.example.chatmeuser.core.datastore.SessionManager;
import com.example.chatmeuser.core.network.SafeApiCaller;
import com.example.chatmeuser.feature.chat.data.ChatImageProcessor;
import com.example.chatmeuser.feature.chat.data.MediaUploader;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<MediaUploader> mediaUploaderProvider;

  private final Provider<ChatImageProcessor> imageProcessorProvider;

  private final Provider<Context> contextProvider;

  // Private, so instances come only through create. Each provider is stored as passed and not
  // called yet, so nothing is resolved until get runs.
  private UserRepository_Factory(Provider<UserApi> userApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<MediaUploader> mediaUploaderProvider,
      Provider<ChatImageProcessor> imageProcessorProvider, Provider<Context> contextProvider) {
    this.userApiProvider = userApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.mediaUploaderProvider = mediaUploaderProvider;
    this.imageProcessorProvider = imageProcessorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserRepository get() {
    // Each call constructs a new UserRepository. Whether its dependencies are shared between calls
    // depends only on how each provider was bound; for example, a scoped SessionManager binding
    // would hand back the same object every time. The providers are queried left to right in
    // constructor order.
    return newInstance(userApiProvider.get(), safeApiCallerProvider.get(), sessionManagerProvider.get(), mediaUploaderProvider.get(), imageProcessorProvider.get(), contextProvider.get());
  }

  // Static way to obtain the factory. It only wraps the given providers, so calling it is cheap
  // and resolves no dependency.
  public static UserRepository_Factory create(Provider<UserApi> userApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<MediaUploader> mediaUploaderProvider,
      Provider<ChatImageProcessor> imageProcessorProvider, Provider<Context> contextProvider) {
    return new UserRepository_Factory(userApiProvider, safeApiCallerProvider, sessionManagerProvider, mediaUploaderProvider, imageProcessorProvider, contextProvider);
  }

  // The six arguments are passed positionally to the UserRepository constructor, so their order
  // must match it exactly. A new constructor parameter means changing this signature, get, create
  // and the fields together.
  public static UserRepository newInstance(UserApi userApi, SafeApiCaller safeApiCaller,
      SessionManager sessionManager, MediaUploader mediaUploader,
      ChatImageProcessor imageProcessor, Context context) {
    return new UserRepository(userApi, safeApiCaller, sessionManager, mediaUploader, imageProcessor, context);
  }
}
