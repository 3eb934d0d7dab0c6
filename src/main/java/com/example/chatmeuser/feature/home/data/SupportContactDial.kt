/*
 * Turns support phone numbers into a display form and a dialable form, treating bare ten-digit
 * numbers as Indian (+91). resolveHeaderPhone takes the first non-blank of mobile, phone and
 * fallback for display but normalizes each in turn for dialing. So the two results can come from
 * different fields: a mobile of "n/a" is shown as-is while the dial number comes from phone.
 */
package com.example.chatmeuser.feature.home.data

object SupportContactDial {

    fun formatDisplayMobile(raw: String?): String {
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) return ""
        val digits = trimmed.filter { it.isDigit() }
        return when {
            // "98765 43210" has 10 digits and shows as "+91 9876543210"; "919876543210" drops its
            // leading 91 and shows the same way.
            digits.length == 10 -> "+91 $digits"
            digits.length == 12 && digits.startsWith("91") -> "+91 ${digits.drop(2)}"
            else -> trimmed
        }
    }

    fun normalize(raw: String?): String? {
        val trimmed = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        // Only digits and '+' remain, so "+91-98765 43210" becomes "+919876543210".
        val digits = trimmed.filter { it.isDigit() || it == '+' }.takeIf { it.isNotBlank() } ?: return null
        // Ten-digit numbers without a leading '+' get the +91 country code.
        return when {
            digits.startsWith('+') -> digits
            digits.length == 10 -> "+91$digits"
            else -> digits
        }
    }

    fun resolveHeaderPhone(
        rawMobile: String? = null,
        rawPhone: String? = null,
        fallback: String? = null,
    ): Pair<String?, String?> {
        val tel = rawMobile?.trim()?.takeIf { it.isNotBlank() }
            ?: rawPhone?.trim()?.takeIf { it.isNotBlank() }
            ?: fallback?.trim()?.takeIf { it.isNotBlank() }
        val display = formatDisplayMobile(tel).takeIf { it.isNotBlank() }
        val dial = normalize(rawMobile)
            ?: normalize(rawPhone)
            ?: normalize(fallback)
        return display to dial
    }

    /**
     * Uses the peer's dial string first and falls back to parsing the shown label; the result is
     * null when neither holds a digit or '+'.
     */
    fun resolveDial(peerDial: String?, displayLabel: String?): String? =
        normalize(peerDial)
            ?: normalize(peerDial?.filter { it.isDigit() || it == '+' }?.takeIf { it.isNotBlank() })
            ?: normalize(displayLabel)
}

/**
 * Prefers mobile over phone; the result is null when neither holds a digit or '+'.
 */
fun SupportContactDto.dialPhone(): String? =
    SupportContactDial.normalize(mobile) ?: SupportContactDial.normalize(phone)

fun SupportContactDto.headerPhone(): Pair<String?, String?> =
    SupportContactDial.resolveHeaderPhone(mobile, phone)
