package com.example.chatmeuser.feature.home.data

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object InboxModule {
    /**
     * Singleton, so one InboxApi proxy is shared.
     */
    @Provides
    @Singleton
    fun provideInboxApi(retrofit: Retrofit): InboxApi = retrofit.create(InboxApi::class.java)
}
