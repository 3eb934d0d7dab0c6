package com.example.chatmeuser.feature.home.data

/**
 * Prefers mobile; uses phone only when mobile normalizes to null.
 */
fun SupportContactDto.dialPhone(): String? =
    SupportContactDial.normalize(mobile) ?: SupportContactDial.normalize(phone)

fun SupportContactDto.headerPhone(): Pair<String?, String?> =
    SupportContactDial.resolveHeaderPhone(mobile, phone)
