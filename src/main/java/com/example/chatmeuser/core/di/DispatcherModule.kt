/*
 * Supplies coroutine dispatchers for injection: one for each qualifier, plus an unqualified one.
 */
package com.example.chatmeuser.core.di

import com.example.chatmeuser.core.util.DefaultDispatcher
import com.example.chatmeuser.core.util.IoDispatcher
import com.example.chatmeuser.core.util.MainDispatcher
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object DispatcherModule {
    /**
     * Unscoped, but Dispatchers.IO is one process-wide object, so every injection gets the same
     * dispatcher.
     */
    @Provides
    @IoDispatcher
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Runs on Android's main thread, where code can touch views and Compose state.
     */
    @Provides
    @MainDispatcher
    fun provideMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    @Provides
    @DefaultDispatcher
    fun provideDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    /** The unqualified dispatcher (SafeApiCaller, ChatRealtimeService) is the IO one. */
    @Provides
    fun provideDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
