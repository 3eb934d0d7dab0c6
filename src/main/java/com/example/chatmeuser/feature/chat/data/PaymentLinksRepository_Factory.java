/*
 * Builds PaymentLinksRepository from a PaymentLinksApi, a SafeApiCaller and a NetworkConnectivity.
 * create keeps the three providers without resolving them; get() resolves all three and passes
 * them to newInstance, which calls the constructor. ChatModule_ProvidePaymentLinksApiFactory can
 * supply that api from Retrofit.
 */
package com.example.chatmeuser.feature.chat.data;

import com.example.chatmeuser.core.network.NetworkConnectivity;
import com.example.chatmeuser.core.network.SafeApiCaller;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PaymentLinksRepository_Factory implements Factory<PaymentLinksRepository> {
  private final Provider<PaymentLinksApi> apiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<NetworkConnectivity> networkConnectivityProvider;

  /**
   * Private, so instances come only from create.
   */
  private PaymentLinksRepository_Factory(Provider<PaymentLinksApi> apiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    this.apiProvider = apiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.networkConnectivityProvider = networkConnectivityProvider;
  }

  @Override
  public PaymentLinksRepository get() {
    // Resolution order is api, caller, connectivity; a provider that throws aborts the build
    // before later ones run.
    return newInstance(apiProvider.get(), safeApiCallerProvider.get(), networkConnectivityProvider.get());
  }

  public static PaymentLinksRepository_Factory create(Provider<PaymentLinksApi> apiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<NetworkConnectivity> networkConnectivityProvider) {
    return new PaymentLinksRepository_Factory(apiProvider, safeApiCallerProvider, networkConnectivityProvider);
  }

  public static PaymentLinksRepository newInstance(PaymentLinksApi api,
      SafeApiCaller safeApiCaller, NetworkConnectivity networkConnectivity) {
    return new PaymentLinksRepository(api, safeApiCaller, networkConnectivity);
  }
}
