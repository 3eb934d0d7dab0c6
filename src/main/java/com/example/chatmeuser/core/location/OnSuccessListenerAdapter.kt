package com.example.chatmeuser.core.location

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Wraps a plain function as a Play services success listener.
 */
internal class OnSuccessListenerAdapter<T>(private val function: (T) -> Unit) :
    OnSuccessListener<T> {
    override fun onSuccess(result: T) = function(result)
}
