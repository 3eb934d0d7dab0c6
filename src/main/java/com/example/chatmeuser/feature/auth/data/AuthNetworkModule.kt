package com.example.chatmeuser.feature.auth.data

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

/** Provides the auth [AuthApi] service built on the injected [Retrofit]. */
@Module
@InstallIn(SingletonComponent::class)
object AuthNetworkModule {

    /**
     * The relative "auth/login" path resolves against the injected Retrofit's base URL; built once
     * and shared.
     */
    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
}
