package com.example.chatmeuser.core.push

/** Holds a pending notification until it is consumed. */
object PendingNotificationStore {
    @Volatile
    var pending: PendingNotification? = null

    fun set(value: PendingNotification?) {
        pending = value
    }

    /**
     * Returns the stored value once and clears it, so later calls return null until set again.
     */
    fun consume(): PendingNotification? {
        val value = pending
        pending = null
        return value
    }
}
