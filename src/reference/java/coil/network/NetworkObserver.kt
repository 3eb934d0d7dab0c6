package coil.network

internal interface NetworkObserver {

    /**
     * Whether the network is currently available; listeners receive each change.
     */
    val isOnline: Boolean

    fun shutdown()

    fun interface Listener {

        /**
         * Called when the network stops being available or becomes available.
         */
        fun onConnectivityChange(isOnline: Boolean)
    }
}
