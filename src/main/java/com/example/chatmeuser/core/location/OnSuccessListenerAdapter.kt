package com.example.chatmeuser.core.location

/**
 * Wraps a plain function as a Play services success listener, passing results unchecked.
 */
internal class OnSuccessListenerAdapter(private val function: (Any?) -> Unit) :
    com.google.android.gms.tasks.OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) = function(result)
}
