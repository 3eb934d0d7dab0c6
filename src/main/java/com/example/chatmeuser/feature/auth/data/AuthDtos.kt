package com.example.chatmeuser.feature.auth.data

import com.example.chatmeuser.feature.auth.domain.User

/** Maps the auth wire [UserDto] to the domain [User]. */
fun UserDto.toDomain(): User = User(
    id,
    name,
    avatarUrl,
    role,
    mobile,
)
