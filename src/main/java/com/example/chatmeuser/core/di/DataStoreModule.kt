/*
 * Gives the whole app one Preferences DataStore, stored as chatme_prefs.preferences_pb in the
 * app's datastore directory.
 */
package com.example.chatmeuser.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * The scope matters because DataStore allows only one active instance per file, and a second one
 * for chatme_prefs would throw when used.
 */
@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    /** The app's one preferences store: session, settings, drafts and flags. */
    @Provides
    @Singleton
    fun providePreferencesDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(produceFile = { context.preferencesDataStoreFile("chatme_prefs") })
}
