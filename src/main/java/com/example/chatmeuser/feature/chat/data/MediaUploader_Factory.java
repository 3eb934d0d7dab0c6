/*
 * Builds MediaUploader from an UploadApi, a SafeApiCaller and an OkHttpClient. create stores the
 * three providers; get() resolves them in that order and passes them to newInstance, which calls
 * the constructor directly.
 */
package com.example.chatmeuser.feature.chat.data;

import com.example.chatmeuser.core.network.SafeApiCaller;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class MediaUploader_Factory implements Factory<MediaUploader> {
  private final Provider<UploadApi> uploadApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  /**
   * The client arrives as a plain OkHttpClient, so which configured client the uploader receives
   * depends on the binding that supplies this provider.
   */
  private final Provider<OkHttpClient> uploadClientProvider;

  private MediaUploader_Factory(Provider<UploadApi> uploadApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<OkHttpClient> uploadClientProvider) {
    this.uploadApiProvider = uploadApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.uploadClientProvider = uploadClientProvider;
  }

  @Override
  public MediaUploader get() {
    return newInstance(uploadApiProvider.get(), safeApiCallerProvider.get(), uploadClientProvider.get());
  }

  public static MediaUploader_Factory create(Provider<UploadApi> uploadApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<OkHttpClient> uploadClientProvider) {
    return new MediaUploader_Factory(uploadApiProvider, safeApiCallerProvider, uploadClientProvider);
  }

  /**
   * Builds an uploader straight from ready objects, bypassing the providers.
   */
  public static MediaUploader newInstance(UploadApi uploadApi, SafeApiCaller safeApiCaller,
      OkHttpClient uploadClient) {
    return new MediaUploader(uploadApi, safeApiCaller, uploadClient);
  }
}
