/*
 * Turns a chat image source into a model for Coil inside composition; local files become a custom
 * request and other sources pass through as strings.
 */
package com.example.chatmeuser.feature.chat.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import coil.request.CachePolicy
import coil.request.ImageRequest
import java.io.File

/**
 * Existing local files (absolute paths or file:// URIs) become an ImageRequest without disk
 * caching, keyed by path and modification time; any other source is returned unchanged.
 */
@Composable
fun rememberChatImageModel(source: String?): Any? {
    val context = LocalContext.current
    // The result is keyed only on source, so whether the file exists is checked again only when
    // the source string changes.
    return remember(source) {
        when {
            source.isNullOrBlank() -> null
            source.startsWith("/") -> {
                val file = File(source)
                if (file.exists()) {
                    // Hardware bitmaps are turned off and disk caching is skipped for this local
                    // file. The memory key includes lastModified, so a file rewritten at the same
                    // path gets a new key when this block runs again.
                    ImageRequest.Builder(context)
                        .data(file)
                        .allowHardware(false)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .memoryCacheKey("local-${file.absolutePath}-${file.lastModified()}")
                        .build()
                } else {
                    // A path with no file behind it is returned as the raw string for Coil to
                    // handle.
                    source
                }
            }
            source.startsWith("file://") -> {
                val file = Uri.parse(source).path?.let(::File)
                if (file != null && file.exists()) {
                    ImageRequest.Builder(context)
                        .data(file)
                        .allowHardware(false)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .memoryCacheKey("local-${file.absolutePath}-${file.lastModified()}")
                        .build()
                } else {
                    source
                }
            }
            else -> source
        }
    }
}
