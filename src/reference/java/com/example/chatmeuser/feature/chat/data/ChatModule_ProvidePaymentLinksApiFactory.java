/*
 * Exposes ChatModule's providePaymentLinksApi method as a Dagger Factory: each get() resolves
 * Retrofit and asks the module's single INSTANCE for a PaymentLinksApi.
 */
package com.example.chatmeuser.feature.chat.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ChatModule_ProvidePaymentLinksApiFactory implements Factory<PaymentLinksApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ChatModule_ProvidePaymentLinksApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PaymentLinksApi get() {
    return providePaymentLinksApi(retrofitProvider.get());
  }

  public static ChatModule_ProvidePaymentLinksApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ChatModule_ProvidePaymentLinksApiFactory(retrofitProvider);
  }

  public static PaymentLinksApi providePaymentLinksApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null api.
    return Preconditions.checkNotNullFromProvides(ChatModule.INSTANCE.providePaymentLinksApi(retrofit));
  }
}
