/*
 * Builds the Room database once for the app and offers its three DAOs for injection.
 */
package com.example.chatmeuser.core.di

import android.content.Context
import androidx.room.Room
import com.example.chatmeuser.core.database.AppDatabase
import com.example.chatmeuser.core.database.ChatMessageDao
import com.example.chatmeuser.core.database.InboxDao
import com.example.chatmeuser.core.database.PendingHideForMeDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * Scoped so that every injection shares one database and one invalidation tracker; the class
     * passed here is how Room finds AppDatabase_Impl.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.NAME).build()

    /**
     * These providers are unscoped, but each call returns the lazily built DAO held by the single
     * database, so all injections share it.
     */
    @Provides
    fun provideChatMessageDao(db: AppDatabase): ChatMessageDao = db.chatMessageDao()

    @Provides
    fun provideInboxDao(db: AppDatabase): InboxDao = db.inboxDao()

    @Provides
    fun providePendingHideForMeDao(db: AppDatabase): PendingHideForMeDao = db.pendingHideForMeDao()
}
