/*
 * Lets code get the io, main and default dispatchers through one injected object;
 * AppDispatcherProvider takes each one from its qualified binding, so tests can supply their own
 * implementation.
 */
package com.example.chatmeuser.core.util

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

/** The coroutine dispatchers, injected so that tests can swap them. */
interface DispatcherProvider {
    val io: CoroutineDispatcher
    val main: CoroutineDispatcher
    val default: CoroutineDispatcher
}

@Singleton
class AppDispatcherProvider @Inject constructor(
    @IoDispatcher override val io: CoroutineDispatcher,
    @MainDispatcher override val main: CoroutineDispatcher,
    @DefaultDispatcher override val default: CoroutineDispatcher,
) : DispatcherProvider
