package com.example.chatmeuser.core.location

import android.location.Location
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// A failed location request resumes with no location instead of an error.
internal class LocationFailureCallback(private val cont: CancellableContinuation<Location?>) : OnFailureListener {
    /**
     * The exception is dropped, so callers cannot tell failure from a null location.
     */
    override fun onFailure(e: Exception) { cont.resume(null) }
}
