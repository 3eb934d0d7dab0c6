/*
 * Builds the app's OkHttp and Retrofit stack from NetworkModule against a JDK HttpServer on a
 * loopback port. It checks which requests the auth interceptor gives the token and how
 * SafeApiCaller turns responses into NetworkResult values. The server records each request's
 * Authorization header by path and, depending on the path, answers with a 422 JSON error, a 500
 * HTML page or a 200 JSON body. Initialization order matters: the server starts and the base URL
 * property is set in init before the Retrofit instance is created, and after each test the server
 * stops and the property is cleared.
 */
package com.example.chatmeuser.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.chatmeuser.R
import com.example.chatmeuser.core.datastore.Session
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.datastore.TokenCipher
import com.example.chatmeuser.core.di.DataStoreModule
import com.example.chatmeuser.core.di.NetworkModule
import com.example.chatmeuser.core.network.ApiHosts
import com.example.chatmeuser.core.network.AuthInterceptor
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.create
import retrofit2.http.GET
import retrofit2.http.POST

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkTest {
    @Serializable
    data class OkDto(val ok: Boolean)

    /**
     * The recorded paths below show these requests arriving under /api/v1/, although the base URL
     * property carries only the host and port.
     */
    interface TestApi {
        @GET("users/me") suspend fun me(): OkDto
        @POST("auth/login") suspend fun login(): OkDto
        @GET("refused") suspend fun refused(): OkDto
        @GET("broken") suspend fun broken(): OkDto
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A concurrent map, because the handler runs on the server's thread while the test reads it on
     * its own.
     */
    private val authorization = ConcurrentHashMap<String, String>()
    /**
     * Port 0 picks a free port, and a backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            authorization[exchange.requestURI.path] = exchange.requestHeaders.getFirst("Authorization") ?: "none"
            val (code, body) = when (exchange.requestURI.path) {
                "/api/v1/refused" -> 422 to """{"message":"Mobile number is invalid","field":"mobile"}"""
                "/api/v1/broken" -> 500 to "<html>Internal error</html>"
                else -> 200 to """{"ok":true}"""
            }
            val bytes = body.toByteArray()
            // The content length is the byte count, not the string length.
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * The interceptor reads its token from this manager, so the session the test saves is the one
     * it sends.
     */
    private val sessionManager = SessionManager(DataStoreModule.providePreferencesDataStore(context), TokenCipher(context))
    private val json = NetworkModule.provideJson()
    private val client = NetworkModule.provideOkHttpClient(AuthInterceptor(sessionManager))

    init {
        // Property initializers and init run in source order, so this runs after the server exists
        // and before api calls provideRetrofit.
        System.setProperty(ApiHosts.API_BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    private val api = NetworkModule.provideRetrofit(client, json).create<TestApi>()

    @After
    fun stopServer() {
        server.stop(0)
        // Cleared so later tests in the same JVM do not point at a stopped server.
        System.clearProperty(ApiHosts.API_BASE_URL_PROPERTY)
    }

    @Test
    fun tokenGoesOnlyToAuthenticatedApiCalls() = runBlocking {
        sessionManager.saveSession(Session(token = "tok-9", userId = "9", name = "Ravi", avatarUrl = null))
        api.me()
        // The login call goes out with no token, even though a session is saved.
        api.login()
        // Another host (the same server by name) never sees the token.
        client.newCall(Request.Builder().url("http://localhost:${server.address.port}/elsewhere").build()).execute().close()
        assertEquals("Bearer tok-9", authorization["/api/v1/users/me"])
        assertEquals("none", authorization["/api/v1/auth/login"])
        assertEquals("none", authorization["/elsewhere"])
    }

    @Test
    fun errorBodiesBecomeNetworkResultErrors() = runBlocking {
        val caller = SafeApiCaller(Dispatchers.IO, json, context)
        // The message from the 422 JSON body becomes the error message, with the status code kept.
        assertEquals(NetworkResult.Error(code = 422, message = "Mobile number is invalid"), caller.call { api.refused() })
        // A body that is not JSON falls back to the generic error string, and the 500 code is
        // kept.
        assertEquals(NetworkResult.Error(code = 500, message = context.getString(R.string.error_generic)), caller.call { api.broken() })
        assertEquals(NetworkResult.Success(OkDto(ok = true)), caller.call { api.me() })
        // Cancellation is the caller's, not a failed call.
        assertThrows(CancellationException::class.java) {
            runBlocking { caller.call { throw CancellationException("left the screen") } }
        }
        // Makes the runBlocking body return Unit, since assertThrows returns the exception and a
        // JUnit 4 test method must return void.
        Unit
    }
}
