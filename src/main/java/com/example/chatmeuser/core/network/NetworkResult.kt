package com.example.chatmeuser.core.network

/** The outcome of a server call made through [SafeApiCaller]. */
sealed class NetworkResult<out T> {
    data class Success<T>(val data: T) : NetworkResult<T>()

    /** The server answered with an HTTP error; [message] is the body's message or a generic text. */
    data class Error(val code: Int, val message: String) : NetworkResult<Nothing>()

    /** No answer (timeout, no network) or an unexpected failure. */
    data class Exception(val message: String, val throwable: Throwable) : NetworkResult<Nothing>()
}
