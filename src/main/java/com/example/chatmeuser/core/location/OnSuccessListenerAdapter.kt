package com.example.chatmeuser.core.location

/**
 * Wraps a plain function as a Play services success listener.
 */
internal class OnSuccessListenerAdapter<T>(private val function: (T) -> Unit) :
    com.google.android.gms.tasks.OnSuccessListener<T> {
    override fun onSuccess(result: T) = function(result)
}
