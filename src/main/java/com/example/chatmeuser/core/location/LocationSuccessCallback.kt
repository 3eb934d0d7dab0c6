package com.example.chatmeuser.core.location

import kotlin.coroutines.resume

internal class LocationSuccessCallback(private val cont: kotlinx.coroutines.CancellableContinuation<android.location.Location?>) : (android.location.Location?) -> Unit {
    override fun invoke(loc: android.location.Location?) {
        // Resumes the waiting coroutine; a null location is passed through as null.
        cont.resume(loc)
    }
}
