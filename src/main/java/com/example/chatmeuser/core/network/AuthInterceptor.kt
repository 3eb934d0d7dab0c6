/*
 * Attaches the session's bearer token to requests aimed at the API host. Public auth paths, other
 * hosts and requests made while no token is stored pass through unchanged.
 */
package com.example.chatmeuser.core.network

import com.example.chatmeuser.core.datastore.SessionManager
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/** Adds `Authorization: Bearer <token>` for API host requests (except public auth paths). */
@Singleton
class AuthInterceptor @Inject constructor(
    private val sessionManager: SessionManager,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // This check runs first, so public auth paths go out without the header even when a token
        // exists.
        if (request.url.encodedPath.isPublicAuthPath()) {
            return chain.proceed(request)
        }
        if (!isApiHost(request.url)) {
            return chain.proceed(request)
        }
        val token = sessionManager.tokenSnapshot()
        // A null or blank token sends the request unauthenticated rather than with an empty
        // `Bearer` value.
        if (token.isNullOrBlank()) {
            return chain.proceed(request)
        }
        val authorized = request.newBuilder()
            .header(HEADER_AUTHORIZATION, "Bearer $token")
            .build()
        return chain.proceed(authorized)
    }

    private companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }
}
