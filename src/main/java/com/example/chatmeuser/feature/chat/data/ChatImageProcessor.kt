/*
 * Prepares a chat image for upload by decoding it at reduced size, applying EXIF rotation, and
 * writing a new JPEG whose size it tries to bring under a byte limit. prepareForUpload picks the
 * edge, byte and starting-quality limits, then calls decodeScaled, which uses calculateSampleSize
 * and applyExifRotation, and then compressJpegUnderLimit. GIFs, missing or empty files,
 * undecodable images and thrown errors all give back the original file and type.
 */
package com.example.chatmeuser.feature.chat.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import kotlin.math.min

/**
 * Downscales and recompresses images as JPEG before upload.
 * Limits are tighter for shared images and looser for camera captures.
 */
@Singleton
class ChatImageProcessor @Inject constructor() {

    /**
     * Share settings win when both flags are set, because each when checks fromShare first. The
     * result is either the untouched source or a new JPEG beside it.
     */
    fun prepareForUpload(
        source: File,
        mimeType: String,
        fromShare: Boolean = false,
        fromCamera: Boolean = false,
    ): PreparedChatImage {
        // runCatching is inline, so the early returns inside it leave prepareForUpload directly
        // with the source unchanged.
        return runCatching {
            if (mimeType.contains("gif", ignoreCase = true)) {
                return PreparedChatImage(source, mimeType)
            }
            if (!source.exists() || source.length() <= 0L) {
                return PreparedChatImage(source, mimeType)
            }
            val isCamera = fromCamera || looksLikeCameraCapture(source, mimeType, fromShare)
            val maxBytes = when {
                fromShare -> SHARE_MAX_BYTES
                isCamera -> CAMERA_MAX_BYTES
                else -> CHAT_MAX_BYTES
            }
            val startQuality = when {
                fromShare -> 58
                isCamera -> CAMERA_START_QUALITY
                else -> 72
            }
            val maxEdge = when {
                fromShare -> SHARE_MAX_EDGE
                isCamera -> CAMERA_MAX_EDGE
                else -> CHAT_MAX_EDGE
            }
            val bitmap = decodeScaled(source, maxEdge) ?: return PreparedChatImage(source, mimeType)
            // The JPEG goes into the source's directory under a nanoTime-based name, so repeated
            // calls normally write separate files.
            val out = File(source.parentFile, "chat-${System.nanoTime()}.jpg")
            compressJpegUnderLimit(bitmap, out, maxBytes, startQuality)
            bitmap.recycle()
            PreparedChatImage(out, "image/jpeg")
        }.getOrElse { PreparedChatImage(source, mimeType.ifBlank { "image/jpeg" }) }
    }

    /**
     * Treats a non-shared JPEG as a camera capture when its name starts with cam- or it is larger
     * than 512 KiB (524288 bytes).
     */
    private fun looksLikeCameraCapture(
        source: File,
        mimeType: String,
        fromShare: Boolean,
    ): Boolean {
        if (fromShare) return false
        if (!mimeType.contains("jpeg", ignoreCase = true) &&
            !mimeType.contains("jpg", ignoreCase = true)
        ) {
            return false
        }
        return source.name.startsWith("cam-") || source.length() > 512 * 1024L
    }

    /**
     * Rewrites the whole output at falling quality, 5 steps at a time, until it fits maxBytes or
     * quality would drop below MIN_QUALITY. A start of 72 tries 72, 67 and 62, and a start of 58
     * tries once. If nothing fits, the last attempt stays on disk above the limit.
     */
    private fun compressJpegUnderLimit(
        bitmap: Bitmap,
        output: File,
        maxBytes: Long,
        startQuality: Int,
    ) {
        var quality = startQuality.coerceIn(MIN_QUALITY, 100)
        while (quality >= MIN_QUALITY) {
            FileOutputStream(output).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
            if (output.length() <= maxBytes) return
            quality -= 5
        }
    }

    private fun decodeScaled(source: File, maxEdge: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val sample = calculateSampleSize(bounds.outWidth, bounds.outHeight, maxEdge)
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val bitmap = BitmapFactory.decodeFile(source.absolutePath, decodeOptions) ?: return null
        val rotated = applyExifRotation(source, bitmap)
        val longEdge = max(rotated.width, rotated.height)
        if (longEdge <= maxEdge) return rotated
        // Example: a 4000x3000 photo with maxEdge 1280 decodes at sample 2 to 2000x1500, then
        // scale 0.64 gives 1280x960.
        val scale = maxEdge.toFloat() / longEdge.toFloat()
        val matrix = Matrix().apply { postScale(scale, scale) }
        val scaled = Bitmap.createBitmap(
            rotated,
            0,
            0,
            rotated.width,
            rotated.height,
            matrix,
            true,
        )
        // createBitmap may hand back the same object, so the input is recycled only when a new
        // bitmap was made.
        if (scaled != rotated) rotated.recycle()
        return scaled
    }

    /**
     * Only the three plain rotation values turn the image; other orientation values and any EXIF
     * read error leave the bitmap as decoded.
     */
    private fun applyExifRotation(source: File, bitmap: Bitmap): Bitmap {
        return runCatching {
            val exif = ExifInterface(source.absolutePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )
            val degrees = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            if (degrees == 0) {
                bitmap
            } else {
                val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
                val rotated = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true,
                )
                if (rotated != bitmap) bitmap.recycle()
                rotated
            }
        }.getOrDefault(bitmap)
    }

    /**
     * Doubles the sample size while the sampled long edge is more than twice maxEdge, then caps it
     * at 8. With 4000 and 1280, 4000 exceeds 2560 so sample becomes 2, and 2000 does not, so 2 is
     * returned.
     */
    private fun calculateSampleSize(width: Int, height: Int, maxEdge: Int): Int {
        var sample = 1
        var longEdge = max(width, height)
        while (longEdge / sample > maxEdge * 2) {
            sample *= 2
        }
        return min(sample, 8)
    }

    private companion object {
        const val CHAT_MAX_EDGE = 1280
        const val CAMERA_MAX_EDGE = 2560
        const val SHARE_MAX_EDGE = 960

        const val CHAT_MAX_BYTES = 900L * 1024L
        const val CAMERA_MAX_BYTES = 2048L * 1024L
        const val SHARE_MAX_BYTES = 700L * 1024L

        const val CAMERA_START_QUALITY = 92
        /**
         * Lowest JPEG quality the loop tries; starting qualities below it are raised to it.
         */
        const val MIN_QUALITY = 58

        /** Quality as a 0–1 fraction. */
        const val CHAT_QUALITY = 0.72f
        const val SHARE_QUALITY = 0.58f
    }
}
