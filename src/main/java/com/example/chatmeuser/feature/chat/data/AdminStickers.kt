/*
 * Maps sticker id strings to drawable resources and preview labels, matching after trimming and
 * lowercasing so that case and surrounding spaces don't matter. Ids beginning "sticker:" that
 * aren't known get a generic label.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.R

object AdminStickers {
    private const val OK = "sticker:ok"
    private const val TIME_END = "sticker:time-end"

    val hiddenFromComposer: Set<String> = setOf(OK, TIME_END)

    /**
     * Null becomes empty, and " Sticker:OK " becomes "sticker:ok".
     */
    fun normalize(value: String?): String {
        return value
            ?.trim()
            ?.lowercase()
            .orEmpty()
    }

    fun isCustomStickerId(value: String?): Boolean {
        val normalized = normalize(value)
        return normalized.startsWith("sticker:")
    }

    fun drawableRes(value: String?): Int? {
        return when (normalize(value)) {
            OK -> R.drawable.sticker_ok
            TIME_END -> R.drawable.sticker_time_end
            else -> null
        }
    }

    fun previewLabel(value: String?): String {
        return when (normalize(value)) {
            OK -> "OK"
            TIME_END -> "Time End"
            else -> {
                // Unmatched input keeps its original case, so "Hi" shows as "Hi", while empty text
                // or an unknown "sticker:" id shows "Sticker".
                val raw = value?.trim().orEmpty()
                if (raw.isEmpty()) {
                    "Sticker"
                } else if (isCustomStickerId(raw)) {
                    "Sticker"
                } else {
                    raw
                }
            }
        }
    }
}
