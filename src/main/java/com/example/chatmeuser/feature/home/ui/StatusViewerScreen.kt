/*
 * Shows a full-screen viewer that steps through a list of status previews and moves on
 * automatically once each one's progress bar fills. StatusViewerScreen keeps the current index and
 * progress in Compose state. A LaunchedEffect keyed on the index runs the timer, tap zones step
 * back or forward, and a downward drag past a threshold closes the viewer. onViewed fires each
 * time a status becomes current. Text statuses render through StatusLinkifiedText, which opens
 * tapped links, and StatusViewerStatusBar darkens the system status bar while the viewer is shown.
 */
package com.example.chatmeuser.feature.home.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.chatmeuser.feature.chat.data.resolveMessageMediaUrl
import com.example.chatmeuser.feature.chat.ui.buildChatBubbleAnnotatedText
import com.example.chatmeuser.feature.chat.ui.urlLinkAtOffset
import kotlinx.coroutines.delay

@Composable
fun StatusViewerScreen(
    statuses: List<StatusPreview>,
    startIndex: Int,
    onClose: () -> Unit,
    onViewed: (statusId: Long) -> Unit,
) {
    // With no statuses the viewer closes from an effect instead of during composition, and returns
    // before statuses[index] could throw on an empty list.
    if (statuses.isEmpty()) {
        LaunchedEffect(Unit) { onClose() }
        return
    }
    StatusViewerStatusBar()

    // Keyed on startIndex, so a new start index resets the position; coerceIn clamps it, e.g.
    // startIndex 7 with three statuses becomes 2 and -1 becomes 0.
    var index by remember(startIndex) {
        mutableIntStateOf(startIndex.coerceIn(0, statuses.lastIndex))
    }
    var progress by remember { mutableFloatStateOf(0f) }
    // Adds up only the downward movement of a single drag and goes back to zero when the drag
    // ends.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    val current = statuses[index]

    LaunchedEffect(current.statusId) {
        onViewed(current.statusId)
    }

    // Restarts whenever the index changes, which cancels the running timer, so tapping to another
    // status starts its bar from zero.
    LaunchedEffect(index, current.statusId) {
        progress = 0f
        // Media gets 12 s and images 5 s; text depends on body length, e.g. a 200-character body
        // gets 12 s and a 100-character body gets 5 s.
        val durationMs = when (current.type) {
            "video", "audio" -> 12_000L
            "image" -> 5_000L
            else -> if ((current.body?.length ?: 0) > 180) 12_000L else 5_000L
        }
        val step = 50L
        // With 50 ms ticks, 5000 ms gives 100 ticks that each raise progress by 0.01;
        // coerceAtLeast(1) keeps at least one tick.
        val steps = (durationMs / step).toInt().coerceAtLeast(1)
        for (i in 0 until steps) {
            delay(step)
            progress = (i + 1) / steps.toFloat()
        }
        // Once the bar is full the viewer moves to the next status, which re-triggers this effect,
        // or closes after the last one.
        if (index < statuses.lastIndex) {
            index++
        } else {
            onClose()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0B141A))
            .pointerInput(Unit) {
                // Only positive dy (downward) is counted and upward movement is ignored; if the
                // total is above 120 px on release, the viewer closes.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (dragOffset > 120f) onClose()
                        dragOffset = 0f
                    },
                ) { _, dy ->
                    if (dy > 0f) dragOffset += dy
                }
            },
    ) {
        Column(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Draws one segment per status: earlier ones are full, the current one follows
                // progress, and later ones are empty.
                statuses.forEachIndexed { i, _ ->
                    LinearProgressIndicator(
                        progress = {
                            when {
                                i < index -> 1f
                                i == index -> progress
                                else -> 0f
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(3.dp),
                        color = Color.White,
                        trackColor = Color.White.copy(alpha = 0.35f),
                    )
                }
            }

            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Keying on statusId gives each status its own subtree, so remembered state such
                // as the image load does not carry over from the previous status.
                key(current.statusId) {
                    // A missing or unparseable color falls back to the default dark background.
                    val bg = current.backgroundColor?.let { parseHex(it) } ?: Color(0xFF1F2C34)
                    Box(
                        modifier = Modifier.fillMaxSize().background(bg),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (current.type == "image") {
                            val context = LocalContext.current
                            val imageUrl = resolveMessageMediaUrl(current.mediaUrl, null)
                            // Nothing is drawn over the background when no URL is resolved.
                            if (imageUrl != null) {
                                AsyncImage(
                                    model = ImageRequest.Builder(context)
                                        .data(imageUrl)
                                        .crossfade(false)
                                        .build(),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                    }
                }
                val isImage = current.type == "image"
                // Prefers the trimmed body and falls back to the caption field when the body is
                // blank.
                val caption = current.body?.trim().orEmpty().ifBlank {
                    current.caption
                }
                // Tap zones
                Row(
                    Modifier
                        .fillMaxSize()
                        .zIndex(1f),
                ) {
                    // The left third steps back and does nothing on the first status; zIndex 1
                    // places these zones above the media.
                    Box(
                        Modifier
                            .weight(0.33f)
                            .fillMaxHeight()
                            .clickable {
                                if (index > 0) index--
                            },
                    )
                    // The middle strip has no click handler, so taps there change nothing.
                    Box(Modifier.weight(0.34f))
                    Box(
                        Modifier
                            .weight(0.33f)
                            .fillMaxHeight()
                            .clickable {
                                if (index < statuses.lastIndex) index++
                                else onClose()
                            },
                    )
                }

                // Text is drawn only for non-image statuses, at zIndex 2 above the tap zones, so
                // taps on the text go to its link handler.
                if (!isImage && caption.isNotBlank()) {
                    StatusLinkifiedText(
                        text = caption,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .zIndex(2f),
                    )
                }
            }
        }
    }
}

@Composable
private fun StatusLinkifiedText(
    text: String,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val linkColor = Color(0xFF7DD3FC)
    // The annotated text, with its link styling, is rebuilt only when the text changes.
    val annotated = remember(text) {
        buildChatBubbleAnnotatedText(text, emptyList(), Color.White, linkColor)
    }
    // Holds the latest text layout so a tap position can be mapped to a character offset; it is
    // null before the first layout, so early taps are ignored.
    var layout by remember(text) { mutableStateOf<TextLayoutResult?>(null) }
    Text(
        text = annotated,
        fontSize = 22.sp,
        lineHeight = 28.sp,
        onTextLayout = { layout = it },
        modifier = modifier
            .padding(24.dp)
            .pointerInput(text, annotated) {
                detectTapGestures { pos ->
                    val offset = layout?.getOffsetForPosition(pos) ?: return@detectTapGestures
                    urlLinkAtOffset(annotated, offset)?.let { url ->
                        runCatching {
                            // runCatching absorbs a failed launch, e.g. when no app can handle the
                            // URI.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                }
            },
    )
}

@Composable
private fun StatusViewerStatusBar() {
    val view = LocalView.current
    DisposableEffect(Unit) {
        // The view's context must be an Activity; otherwise this cast throws.
        val window = (view.context as Activity).window
        val controller = WindowCompat.getInsetsController(window, view)
        // Saves the current icon appearance and bar color so onDispose can restore them when the
        // viewer leaves composition.
        val prevLight = controller.isAppearanceLightStatusBars
        val prevColor = window.statusBarColor
        controller.isAppearanceLightStatusBars = false
        window.statusBarColor = Color(0xFF0B141A).toArgb()
        onDispose {
            controller.isAppearanceLightStatusBars = prevLight
            window.statusBarColor = prevColor
        }
    }
}

private fun parseHex(hex: String): Color? {
    val clean = hex.trim().removePrefix("#")
    // Takes RRGGBB or AARRGGBB with an optional '#'; "#1F2C34" becomes 0xFF1F2C34 with full alpha,
    // "801F2C34" keeps alpha 0x80, and any other length or non-hex text gives null.
    if (clean.length != 6 && clean.length != 8) return null
    val value = clean.toLongOrNull(16) ?: return null
    return Color(
        if (clean.length == 6) 0xFF000000L or value else value,
    )
}
