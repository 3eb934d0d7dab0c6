/*
 * Resumes a suspended location request with the received location, which stays null when none is
 * available.
 */
package com.example.chatmeuser.core.location

import android.location.Location
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class LocationSuccessCallback(private val cont: CancellableContinuation<Location?>) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        cont.resume(location)
    }
}
