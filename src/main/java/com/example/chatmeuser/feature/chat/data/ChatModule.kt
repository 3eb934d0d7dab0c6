/*
 * Registers app-wide singleton providers that build the chat, upload and payment-links API
 * interfaces from the shared Retrofit instance, so each is created once and injected wherever
 * requested.
 */
package com.example.chatmeuser.feature.chat.data

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object ChatModule {
    @Provides
    @Singleton
    fun provideChatApi(retrofit: Retrofit): ChatApi = retrofit.create(ChatApi::class.java)

    @Provides
    @Singleton
    fun provideUploadApi(retrofit: Retrofit): UploadApi = retrofit.create(UploadApi::class.java)

    @Provides
    @Singleton
    fun providePaymentLinksApi(retrofit: Retrofit): PaymentLinksApi =
        retrofit.create(PaymentLinksApi::class.java)
}
