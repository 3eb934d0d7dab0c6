package com.example.chatmeuser.feature.auth.data

import retrofit2.http.Body
import retrofit2.http.POST

/** Retrofit service for the auth endpoints. */
interface AuthApi {

    /** `POST /auth/login` — mobile sign-in. */
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequestDto): LoginEnvelopeDto
}
