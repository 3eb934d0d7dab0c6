/*
 * Makes injecting DispatcherProvider yield AppDispatcherProvider, through a binding with no body
 * to run.
 */
package com.example.chatmeuser.core.di

import com.example.chatmeuser.core.util.AppDispatcherProvider
import com.example.chatmeuser.core.util.DispatcherProvider
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class DispatcherBindModule {
    @Binds
    abstract fun bindDispatcherProvider(impl: AppDispatcherProvider): DispatcherProvider
}
