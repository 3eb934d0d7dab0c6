package com.example.chatmeuser.core.location

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume

// A failed location request resumes with no location instead of an error.
internal class LocationFailureCallback(private val cont: kotlinx.coroutines.CancellableContinuation<android.location.Location?>) : OnFailureListener {
    /**
     * The exception is dropped, so callers cannot tell failure from a null location.
     */
    override fun onFailure(e: Exception) { cont.resume(null) }
}
