/*
 * Produces InboxApi from a Retrofit provider by delegating to provideInboxApi on the shared
 * InboxModule.INSTANCE. The factory holds no cache, so every get() fetches Retrofit and calls the
 * module method again.
 */
package com.example.chatmeuser.feature.home.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class InboxModule_ProvideInboxApiFactory implements Factory<InboxApi> {
  private final Provider<Retrofit> retrofitProvider;

  private InboxModule_ProvideInboxApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public InboxApi get() {
    return provideInboxApi(retrofitProvider.get());
  }

  public static InboxModule_ProvideInboxApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new InboxModule_ProvideInboxApiFactory(retrofitProvider);
  }

  public static InboxApi provideInboxApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null. A null InboxApi therefore
    // fails here, at provision, rather than later where it is used.
    return Preconditions.checkNotNullFromProvides(InboxModule.INSTANCE.provideInboxApi(retrofit));
  }
}
