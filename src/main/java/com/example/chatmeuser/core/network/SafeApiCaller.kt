/*
 * Runs a suspending network block on the injected dispatcher and turns its outcome into a
 * NetworkResult. Success wraps the value, and HTTP errors carry the status code plus a message
 * decoded from the error body. I/O failures and other exceptions carry a localized message and the
 * throwable.
 */
package com.example.chatmeuser.core.network

import android.content.Context
import com.example.chatmeuser.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * Wraps Retrofit calls in [withContext]([ioDispatcher]) and maps common failures to [NetworkResult].
 */
@Singleton
class SafeApiCaller @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val json: Json,
    @ApplicationContext private val context: Context,
) {

    /**
     * Catch order matters here. Timeouts and unknown hosts are IOException subclasses, so they
     * must come before the IOException branch. Cancellation must come before the catch-all so it
     * is rethrown instead of being reported.
     */
    suspend fun <T> call(block: suspend () -> T): NetworkResult<T> = withContext(ioDispatcher) {
        try {
            NetworkResult.Success(block())
        } catch (e: SocketTimeoutException) {
            NetworkResult.Exception(message = context.getString(R.string.error_timeout), throwable = e)
        } catch (e: UnknownHostException) {
            NetworkResult.Exception(message = context.getString(R.string.error_no_internet), throwable = e)
        } catch (e: IOException) {
            NetworkResult.Exception(message = context.getString(R.string.error_no_internet), throwable = e)
        } catch (e: HttpException) {
            val message = parseHttpMessage(e)
            NetworkResult.Error(code = e.code(), message = message)
        } catch (e: CancellationException) {
            // Cancellation belongs to the caller's coroutine and is passed on, not reported.
            throw e
        } catch (e: Exception) {
            // A null or blank exception message falls back to the generic string.
            NetworkResult.Exception(
                message = e.message?.takeIf { it.isNotBlank() }
                    ?: context.getString(R.string.error_generic),
                throwable = e,
            )
        }
    }

    private fun parseHttpMessage(e: HttpException): String {
        // A missing body becomes an empty string, which fails to decode and falls to the generic
        // message, as does any malformed JSON.
        val body = e.response()?.errorBody()?.string()
        val dto = runCatching {
            json.decodeFromString(ApiErrorDto.serializer(), body.orEmpty())
        }.getOrNull()
        return dto?.readableMessage() ?: context.getString(R.string.error_generic)
    }
}
