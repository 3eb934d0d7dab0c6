package com.example.chatmeuser.core.push

import kotlinx.serialization.Serializable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

/** The signed-in user's FCM device tokens on the server (the user comes from the bearer token). */
interface DeviceTokenApi {
    @POST("devices/token")
    suspend fun register(@Body body: DeviceTokenRequestDto)

    @DELETE("devices/token/{token}")
    suspend fun unregister(@Path("token") token: String)
}

@Serializable
data class DeviceTokenRequestDto(val token: String)
