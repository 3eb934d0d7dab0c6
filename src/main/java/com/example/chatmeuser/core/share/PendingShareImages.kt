package com.example.chatmeuser.core.share

import android.net.Uri

/** Images shared in from another app, with the text that came with them as the caption to start from. */
data class PendingShareImages(
    val uris: List<Uri>,
    val initialCaption: String,
)
