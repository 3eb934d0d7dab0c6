/*
 * Provides one app-wide InboxApi, built by Hilt from the shared Retrofit instance so inbox calls
 * reuse its configuration.
 */
package com.example.chatmeuser.feature.home.data

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object InboxModule {
    @Provides
    @Singleton
    fun provideInboxApi(retrofit: Retrofit): InboxApi = retrofit.create(InboxApi::class.java)
}
