/*
 * Loads an image from a URL with Coil, writes it into the shared MediaStore image collection as a
 * JPEG, and shows a short toast saying whether that worked. saveImageAndShowResult calls
 * saveImageToGallery and picks one of two string resources from its Boolean result. Loading runs
 * on the caller's dispatcher, and only the MediaStore insert and the write move to Dispatchers.IO.
 */
package com.example.chatmeuser.feature.chat.ui

import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.example.chatmeuser.R

internal suspend fun saveImageAndShowResult(
    context: Context,
    imageUrl: String,
    resources: Resources,
) {
    val saved = saveImageToGallery(context, imageUrl)
    Toast
        .makeText(
            context,
            resources.getString(
                if (saved) {
                    R.string.chat_downloaded
                } else {
                    R.string.chat_download_failed
                },
            ),
            Toast.LENGTH_SHORT,
        ).show()
}

/** Loads the image through the app's image loader and writes it as a JPEG into Pictures. */
internal suspend fun saveImageToGallery(context: Context, imageUrl: String): Boolean {
    // Coil is asked for a non-hardware bitmap, so its pixels can be read on the CPU.
    val request = ImageRequest.Builder(context).data(imageUrl).allowHardware(false).build()
    // A failed request, or a drawable that is not a BitmapDrawable, returns false before
    // MediaStore is touched.
    val bitmap = ((context.imageLoader.execute(request) as? SuccessResult)?.drawable as? BitmapDrawable)?.bitmap
        ?: return false
    return withContext(Dispatchers.IO) {
        runCatching {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "chatme-${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from API 29, so older devices use the collection's
                // default folder.
                if (Build.VERSION.SDK_INT >= 29) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ChatMe")
                }
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@runCatching false
            // The result is compress's own Boolean at quality 95; a null stream gives false, and
            // any exception above also ends as false through getOrDefault.
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: false
        }.getOrDefault(false)
    }
}
