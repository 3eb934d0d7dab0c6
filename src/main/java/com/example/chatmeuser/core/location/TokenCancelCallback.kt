/*
 * Cancels the Play services token source whenever invoked, ignoring whatever throwable, if any, is
 * passed.
 */
package com.example.chatmeuser.core.location

import com.google.android.gms.tasks.CancellationTokenSource

internal class TokenCancelCallback(private val tokenSource: CancellationTokenSource) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        tokenSource.cancel()
    }
}
