package com.example.chatmeuser.feature.auth.data

import com.example.chatmeuser.feature.auth.domain.AuthRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Binds the domain [AuthRepository] port to its data-layer implementation; consumers depend only
 * on [AuthRepository].
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AuthBindModule {

    /**
     * Scoped binding, so every consumer of AuthRepository shares one AuthRepositoryImpl instance.
     */
    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository
}
