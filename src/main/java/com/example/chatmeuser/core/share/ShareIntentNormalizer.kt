package com.example.chatmeuser.core.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.example.chatmeuser.MainActivity

/**
 * If a share intent started the Activity, replaces it with a plain launcher intent of
 * [MainActivity], so that the share intent is not handled again.
 */
fun Activity.resetShareLaunchIntentIfNeeded() {
    val current = intent ?: return
    val action = current.action ?: return
    // Any other action, or none, leaves the launch intent untouched.
    if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return

    val launcherIntent = Intent(this, MainActivity::class.java).apply {
        this.action = Intent.ACTION_MAIN
        addCategory(Intent.CATEGORY_LAUNCHER)
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
    }
    setIntent(launcherIntent)
}

/**
 * Checks that the URI can actually be read by this Activity.
 */
fun Activity.canReadShareUri(uri: Uri): Boolean {
    return runCatching {
        // Reading one byte checks the grant; any thrown exception, such as a revoked permission or
        // a missing file, yields false.
        contentResolver.openInputStream(uri)?.use { it.read() }
        true
    }.getOrDefault(false)
}
