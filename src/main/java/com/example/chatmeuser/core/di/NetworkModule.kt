/*
 * Hilt singleton bindings for networking: one Json, one OkHttpClient carrying AuthInterceptor, a
 * named "upload" client derived from it, and one Retrofit built on the default client and that
 * Json. Because the upload client comes from newBuilder on the injected client, it keeps the same
 * interceptor and shares its connection pool; only its read and write timeouts differ.
 */
package com.example.chatmeuser.core.di

import com.example.chatmeuser.core.network.ApiHosts
import com.example.chatmeuser.core.network.AuthInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Fields the server sends that a DTO does not declare are skipped instead of failing the
        // decode.
        ignoreUnknownKeys = true
        // Null properties are left out of encoded bodies instead of being written as null.
        explicitNulls = false
        // A null for a non-null property with a default, or an unknown enum value, decodes to that
        // default.
        coerceInputValues = true
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .build()

    /** Media uploads and downloads: the same client with longer timeouts. */
    @Provides
    @Singleton
    @Named("upload")
    fun provideUploadOkHttpClient(client: OkHttpClient): OkHttpClient =
        client.newBuilder()
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()

    /**
     * Retrofit gets the default client, so API calls use the 20/30/30 second timeouts, not the
     * upload ones.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(ApiHosts.retrofitBaseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
}
