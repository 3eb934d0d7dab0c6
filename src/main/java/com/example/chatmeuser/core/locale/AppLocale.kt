package com.example.chatmeuser.core.locale

/** The app's languages; [tag] is the BCP-47 tag handed to AppCompat and stored. */
enum class AppLocale(val tag: String) {
    ENGLISH("en"),
    HINDI("hi"),
    HINGLISH("hi-Latn"),
    ;

    companion object {
        /** Unset or unknown tags read as English. */
        fun fromTag(tag: String?): AppLocale = entries.firstOrNull { it.tag.equals(tag, ignoreCase = true) } ?: ENGLISH
    }
}
