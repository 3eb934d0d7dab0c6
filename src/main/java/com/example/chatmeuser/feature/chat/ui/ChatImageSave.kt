package com.example.chatmeuser.feature.chat.ui

import android.content.Context
import android.content.res.Resources
import android.widget.Toast

import com.example.chatmeuser.R

internal suspend fun saveImageAndShowResult(
    context: Context,
    imageUrl: String,
    resources: Resources,
) {
    // Suspends until the save ends; the toast reports only success or failure, never the cause.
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
