package com.example.chatmeuser.core.preferences

/** The app's theme choice; [storageKey] is what the preferences hold. */
enum class AppThemeMode(val storageKey: String) {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark"),
    ;

    companion object {
        /** Unset or unknown values follow the system. */
        fun fromStorage(value: String?): AppThemeMode = entries.firstOrNull { it.storageKey == value } ?: SYSTEM
    }
}
