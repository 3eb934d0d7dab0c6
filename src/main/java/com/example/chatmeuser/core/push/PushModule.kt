/*
 * Hilt module that gives the whole application one DeviceTokenApi, which Retrofit creates from the
 * injected Retrofit instance.
 */
package com.example.chatmeuser.core.push

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object PushModule {

    @Provides
    @Singleton
    fun provideDeviceTokenApi(retrofit: Retrofit): DeviceTokenApi =
        retrofit.create(DeviceTokenApi::class.java)
}
