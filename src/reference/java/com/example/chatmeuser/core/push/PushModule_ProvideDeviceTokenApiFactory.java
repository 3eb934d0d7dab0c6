/*
 * Supplies DeviceTokenApi for Dagger. On each get() it resolves a Retrofit instance and delegates
 * to PushModule's provider method.
 */
package com.example.chatmeuser.core.push;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class PushModule_ProvideDeviceTokenApiFactory implements Factory<DeviceTokenApi> {
  private final Provider<Retrofit> retrofitProvider;

  private PushModule_ProvideDeviceTokenApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DeviceTokenApi get() {
    return provideDeviceTokenApi(retrofitProvider.get());
  }

  public static PushModule_ProvideDeviceTokenApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PushModule_ProvideDeviceTokenApiFactory(retrofitProvider);
  }

  public static DeviceTokenApi provideDeviceTokenApi(Retrofit retrofit) {
    // Throws if PushModule returns null, so consumers never receive a null API from this factory.
    return Preconditions.checkNotNullFromProvides(PushModule.INSTANCE.provideDeviceTokenApi(retrofit));
  }
}
