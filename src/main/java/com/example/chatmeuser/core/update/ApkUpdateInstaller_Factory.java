/*
 * Builds ApkUpdateInstaller objects for Dagger. The factory holds providers for a Context, an
 * OkHttpClient and a DispatcherProvider. Each get() call reads one value from each provider and
 * passes them, in that order, to newInstance, which calls the constructor.
 */
package com.example.chatmeuser.core.update;

import android.content.Context;

import com.example.chatmeuser.core.util.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class ApkUpdateInstaller_Factory implements Factory<ApkUpdateInstaller> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> httpProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  private ApkUpdateInstaller_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpProvider, Provider<DispatcherProvider> dispatchersProvider) {
    this.contextProvider = contextProvider;
    this.httpProvider = httpProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ApkUpdateInstaller get() {
    // Providers are read only here, at each call, so no dependency is resolved when the factory
    // itself is created.
    return newInstance(contextProvider.get(), httpProvider.get(), dispatchersProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to get a factory. It just stores the three
   * providers without calling them.
   */
  public static ApkUpdateInstaller_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpProvider, Provider<DispatcherProvider> dispatchersProvider) {
    return new ApkUpdateInstaller_Factory(contextProvider, httpProvider, dispatchersProvider);
  }

  /**
   * Lets a caller that already holds all three objects build an installer without going through
   * providers.
   */
  public static ApkUpdateInstaller newInstance(Context context, OkHttpClient http,
      DispatcherProvider dispatchers) {
    return new ApkUpdateInstaller(context, http, dispatchers);
  }
}
