/*
 * Shows a chat image message inside a light-blue rounded frame whose size follows the image's
 * aspect ratio. Below the image it adds either a time and status chip drawn over the photo or,
 * when there is a caption, a caption row. ChatImageBubble builds a Coil request and starts from a
 * ratio read from the bounds of a local source only, with 1f as the fallback. chatImageFrameSize
 * turns that ratio into a width and height. When Coil reports a successful load, the painter's
 * real size can replace the starting ratio, and the frame is recomposed at the corrected size.
 */
package com.example.chatmeuser.feature.chat.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.ReceiptTicks
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.math.abs

private val ImageFrameColor = Color(0xFFE3F3FC)
val ChatImageCornerRadius = 10.dp

/**
 * Because the padding is applied after the clip and background, this inset shows as a 3dp band of
 * ImageFrameColor around the image.
 */
private val FrameInset = 3.dp

private val PortraitWidth = 240.dp
private val PortraitMaxHeight = 360.dp

private val LandscapeWidth = 280.dp
private val LandscapeMaxHeight = 210.dp

private val SquareSize = 240.dp

// White text with a soft shadow so it stays readable on top of the photo.
private val OverlayTimeStyle = TextStyle(
    color = Color.White,
    fontSize = 11.sp,
    shadow = Shadow(
        color = Color(0x99000000),
        offset = Offset(0f, 1f),
        blurRadius = 4f
    )
)

@Composable
fun ChatImageBubble(
    model: Any,
    caption: String?,
    textColor: Color,
    timeLabel: String,
    isOutgoing: Boolean,
    receipt: String?,
    isPending: Boolean,
    isFailed: Boolean,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Keyed on model and context, so the request is only rebuilt when one of them changes, not on
    // every recomposition.
    val imageRequest = remember(model, context) { buildChatImageRequest(context, model) }
    // Keyed on model only, so the bounds probe runs once per model. onState later writes into this
    // same state object, which lets the frame resize without probing again.
    val aspectRatio = remember(model) {
        mutableFloatStateOf(probeImageAspectRatio(context, model))
    }
    // Example: a ratio of 0.75 falls in the portrait branch, giving 240dp wide and 240/0.75 =
    // 320dp tall, which is under the 360dp cap.
    val (frameWidth, frameHeight) = chatImageFrameSize(aspectRatio.floatValue)
    val hasCaption = !caption.isNullOrBlank()
    val frameShape = RoundedCornerShape(ChatImageCornerRadius)
    // With a caption, the bottom corners are square so the image meets the caption row flush. The
    // outer frameShape still rounds the whole bubble.
    val imageClipShape = if (hasCaption) {
        RoundedCornerShape(
            topStart = ChatImageCornerRadius,
            topEnd = ChatImageCornerRadius,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        )
    } else {
        frameShape
    }

    Box(
        modifier = modifier
            .clip(frameShape)
            .background(ImageFrameColor)
            .padding(FrameInset)
    ) {
        Column {
            Box(
                modifier = Modifier.size(width = frameWidth, height = frameHeight),
                contentAlignment = Alignment.BottomEnd
            ) {
                AsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(imageClipShape),
                    onState = { state ->
                        // Correct the probed ratio once the real image size is known.
                        val ratio = aspectRatioFromPainterState(state) ?: return@AsyncImage
                        if (abs(ratio - aspectRatio.floatValue) > 0.02f) {
                            aspectRatio.floatValue = ratio
                        }
                    }
                )
                // Without a caption the chip sits over the bottom-end corner of the image, which
                // is why the Box uses Alignment.BottomEnd.
                if (!hasCaption) {
                    ImageMetaChip(
                        timeLabel = timeLabel,
                        isOutgoing = isOutgoing,
                        receipt = receipt,
                        isPending = isPending,
                        isFailed = isFailed,
                        onRetry = onRetry,
                        onImageOverlay = true,
                        modifier = Modifier.padding(6.dp)
                    )
                }
            }
            if (hasCaption) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    // weight(1f, fill = false) lets the caption use the remaining width but shrink
                    // to its text. Longer captions are cut at two lines, and the chip stays at the
                    // row's end.
                    Text(
                        text = caption.orEmpty(),
                        color = textColor,
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        overflow = TextOverflow.Clip,
                        maxLines = 2,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    ImageMetaChip(
                        timeLabel = timeLabel,
                        isOutgoing = isOutgoing,
                        receipt = receipt,
                        isPending = isPending,
                        isFailed = isFailed,
                        onRetry = onRetry,
                        onImageOverlay = false
                    )
                }
            }
        }
    }
}

/**
 * Both branches disable hardware bitmaps. An incoming ImageRequest is copied through newBuilder,
 * so its other settings carry over; any other model, including null, becomes the request's data.
 */
private fun buildChatImageRequest(context: Context, model: Any?): ImageRequest {
    return if (model is ImageRequest) {
        model.newBuilder(context)
            .allowHardware(false)
            .build()
    } else {
        ImageRequest.Builder(context)
            .data(model)
            .allowHardware(false)
            .build()
    }
}

// Decodes only the image bounds of local sources; falls back to a square ratio.
private fun probeImageAspectRatio(context: Context, model: Any?): Float {
    // inJustDecodeBounds reads only the header, so no bitmap is allocated and only outWidth and
    // outHeight are filled. Any of these falls back to 1f: an exception, a null stream, or a
    // non-positive width or height.
    return runCatching {
        openImageBoundsStream(context, model)?.use { stream ->
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeStream(stream, null, options)
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.outWidth.toFloat() / options.outHeight.toFloat()
            } else {
                null
            }
        }
    }.getOrNull() ?: 1f
}

// Remote URLs are not opened here; only files, content URIs and local paths.
private fun openImageBoundsStream(context: Context, model: Any?): InputStream? {
    // An ImageRequest is unwrapped to its data, so a prebuilt request is probed the same way as a
    // raw model.
    val resolved = when (model) {
        is ImageRequest -> model.data
        else -> model
    }
    return when (resolved) {
        is File -> resolved.takeIf { it.exists() }?.let(::FileInputStream)
        is Uri -> context.contentResolver.openInputStream(resolved)
        is String -> when {
            // This check also matches https, so network images start square and depend on the
            // onState correction.
            resolved.startsWith("http", ignoreCase = true) -> null
            resolved.startsWith("file://", ignoreCase = true) -> {
                val file = resolved.toUri().path?.let(::File)
                file?.takeIf { it.exists() }?.let(::FileInputStream)
            }
            resolved.startsWith("/") -> {
                val file = File(resolved)
                file.takeIf { it.exists() }?.let(::FileInputStream)
            }
            else -> null
        }
        else -> null
    }
}

private fun aspectRatioFromPainterState(state: AsyncImagePainter.State): Float? {
    // Only a Success state carries a loaded painter. Loading and error states return null, which
    // leaves the current ratio untouched.
    val painter = (state as? AsyncImagePainter.State.Success)?.painter ?: return null
    val size = painter.intrinsicSize
    // A zero or negative intrinsic size gives no usable ratio, so the caller keeps what it has.
    if (size.width <= 0f || size.height <= 0f) return null
    return size.width / size.height
}

@Composable
private fun ImageMetaChip(
    timeLabel: String,
    isOutgoing: Boolean,
    receipt: String?,
    isPending: Boolean,
    isFailed: Boolean,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    onImageOverlay: Boolean
) {
    // The gray is used only on the caption row, where the chip sits on the frame color rather than
    // on the photo.
    val timeColor = if (onImageOverlay) {
        Color.White
    } else {
        Color(0xFF6B7280)
    }

    Row(
        modifier = modifier.padding(horizontal = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = timeLabel,
            style = if (onImageOverlay) {
                OverlayTimeStyle
            } else {
                TextStyle(color = timeColor, fontSize = 11.sp)
            }
        )
        // A failed message shows the failure text and never the sending text, even if isPending is
        // also true.
        if (isFailed) {
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = stringResource(R.string.chat_send_failed),
                style = if (onImageOverlay) {
                    OverlayTimeStyle.copy(
                        color = Color(0xFFFFCDD2),
                        fontWeight = FontWeight.Medium
                    )
                } else {
                    TextStyle(
                        color = ChatMeColors.error,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            )
        } else if (isPending) {
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = stringResource(R.string.chat_sending),
                style = if (onImageOverlay) {
                    OverlayTimeStyle
                } else {
                    TextStyle(color = timeColor, fontSize = 11.sp)
                }
            )
        }
        // Receipt ticks appear only on outgoing messages that are neither pending nor failed.
        if (isOutgoing && !isPending && !isFailed) {
            Spacer(modifier = Modifier.width(4.dp))
            ReceiptTicks(
                receipt = receipt,
                deliveredTint = if (onImageOverlay) Color.White else Color(0xFF4B5563)
            )
        }
    }
}

// Fixed frame widths per orientation; the height follows the aspect ratio up to a cap.
@Composable
private fun chatImageFrameSize(aspect: Float): Pair<Dp, Dp> {
    // Ratios from 0.92 to 1.08 inclusive count as square. The result is remembered per ratio and
    // density.
    val density = LocalDensity.current
    return remember(aspect, density) {
        val width: Dp
        val height: Dp
        when {
            // Portrait: the width is fixed and the height is the width divided by the ratio.
            // Example: 0.5 gives 480dp, which is capped to 360dp.
            aspect < 0.92f -> {
                width = PortraitWidth
                val heightPx = density.run { width.toPx() / aspect }
                val maxHeightPx = density.run { PortraitMaxHeight.toPx() }
                height = density.run { heightPx.coerceAtMost(maxHeightPx).toDp() }
            }
            // Landscape: a ratio of 2 gives 280/2 = 140dp, under the cap; a ratio of 1.2 gives
            // about 233dp, which is capped to 210dp.
            aspect > 1.08f -> {
                width = LandscapeWidth
                val heightPx = density.run { width.toPx() / aspect }
                val maxHeightPx = density.run { LandscapeMaxHeight.toPx() }
                height = density.run { heightPx.coerceAtMost(maxHeightPx).toDp() }
            }
            else -> {
                width = SquareSize
                height = SquareSize
            }
        }

        // Returned as a Pair so the caller can destructure it into frameWidth and frameHeight.
        width to height
    }
}
