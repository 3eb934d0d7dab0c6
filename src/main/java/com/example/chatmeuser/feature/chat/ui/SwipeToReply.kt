/*
 * Wraps content so that a rightward horizontal drag slides it and, if the drag is released far
 * enough, calls onReply. A pointer handler follows one pointer per gesture and uses touch slop to
 * choose between a horizontal swipe and a vertical move. The clamped drag is written into an
 * Animatable, which sets the content's offset and shows a reply icon behind it. When the finger
 * lifts, the offset animates back to zero whether or not onReply fired.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@Composable
fun SwipeToReply(
    enabled: Boolean,
    onReply: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // When disabled, the content sits in a plain Box with no gesture handling, no icon and no
    // remembered state.
    if (!enabled) {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            content()
        }
        return
    }

    // Horizontal offset in pixels; only the gesture handler writes it, with snapTo while dragging
    // and animateTo on release.
    val offsetX = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    // The drag is clamped to twice this distance, so at a density of 2 the trigger is 112 px and
    // the row moves at most 224 px.
    val triggerDistance = with(LocalDensity.current) { 56.dp.toPx() }
    val touchSlop = LocalViewConfiguration.current.touchSlop

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        // The icon shows only after the row has moved more than 12 px, so tiny movements do not
        // flash it.
        if (offsetX.value > 12f) {
            Box(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(36.dp)
                    .background(ChatMeColors.primary, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Reply,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
            }
        }

        Box(
            modifier = Modifier
                .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                .fillMaxWidth()
                .pointerInput(onReply, triggerDistance, touchSlop) {
                    awaitEachGesture {
                        // Because requireUnconsumed is false, the gesture starts even if a child
                        // already consumed the down.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        var totalDragX = 0f
                        var horizontalDragStarted = false
                        val pointerId = down.id

                        while (true) {
                            val event = awaitPointerEvent()
                            // If the tracked pointer is missing from an event, the gesture ends
                            // here without firing onReply or animating the offset back.
                            val change = event.changes.firstOrNull { it.id == pointerId }
                                ?: return@awaitEachGesture

                            // Lifting the finger leaves the loop and goes to the release handling
                            // below.
                            if (!change.pressed) {
                                break
                            }

                            val deltaX = change.positionChange().x
                            val moved = change.position - down.position

                            // Lock onto a horizontal swipe; a vertical move past the slop hands the gesture back
                            if (!horizontalDragStarted) {
                                when {
                                    // Slop is compared with the movement since the down. Events
                                    // under it are skipped without moving the row, and the delta
                                    // of the event that passes it is added to the drag.
                                    abs(moved.x) > touchSlop && abs(moved.x) > abs(moved.y) -> {
                                        horizontalDragStarted = true
                                    }
                                    // Past the slop, a tie between x and y counts as vertical, and
                                    // the handler stops without consuming anything.
                                    abs(moved.y) > touchSlop && abs(moved.y) >= abs(moved.x) -> {
                                        return@awaitEachGesture
                                    }
                                    else -> continue
                                }
                            }

                            // Clamping at 0 keeps the row from moving left; for example, deltas of
                            // +30 then -50 give 0, not -20.
                            totalDragX = (totalDragX + deltaX).coerceIn(0f, triggerDistance * 2f)
                            // snapTo suspends, so each update is launched in the composition's
                            // scope rather than awaited inside the pointer loop.
                            scope.launch { offsetX.snapTo(totalDragX) }
                            // Consuming the change keeps other pointer handlers from acting on
                            // this move once the swipe is locked.
                            change.consume()
                        }

                        // The decision uses the tracked drag total, not the animated offset.
                        if (totalDragX >= triggerDistance) {
                            onReply()
                        }
                        // Snap-back is launched after onReply returns, so the reply callback runs
                        // before the row starts moving home.
                        scope.launch {
                            offsetX.animateTo(0f, animationSpec = tween(180))
                        }
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
