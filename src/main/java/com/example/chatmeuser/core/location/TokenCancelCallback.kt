package com.example.chatmeuser.core.location

internal class TokenCancelCallback(private val token: com.google.android.gms.tasks.CancellationTokenSource) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        // Any cause, including null, cancels the token the same way.
        token.cancel()
    }
}
