package com.example.chatmeuser.feature.user.data

import kotlinx.serialization.Serializable

/** Body of `PATCH users/me/location`. */
@Serializable
data class UpdateLocationRequestDto(
    val latitude: Double,
    val longitude: Double,
)
