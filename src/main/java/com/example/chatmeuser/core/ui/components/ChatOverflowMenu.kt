/*
 * Draws a small white rounded popup menu of single-line text rows. ChatOverflowMenuAnchor shows
 * the popup only while expanded is true, pinning it to the top-start of its anchor shifted by the
 * given offsets. It wraps the caller's rows in ChatCompactMenuSurface, which sizes to its content
 * up to a fixed maximum width. ChatCompactMenuItem supplies those rows. The caller owns the
 * expanded state and must set it to false in onDismiss, since nothing here closes the popup.
 */
package com.example.chatmeuser.core.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

private val MenuInk = Color(0xFF111827)
/**
 * Labels longer than this width are cut off, because each item is limited to one line.
 */
private val CompactMenuMaxWidth = 176.dp

@Composable
fun ChatOverflowMenuAnchor(
    expanded: Boolean,
    onDismiss: () -> Unit,
    offsetX: Int = 0,
    offsetY: Int = 0,
    content: @Composable ColumnScope.() -> Unit,
) {
    if (expanded) {
        Popup(
            alignment = Alignment.TopStart,
            offset = IntOffset(offsetX, offsetY),
            onDismissRequest = onDismiss,
            properties = PopupProperties(
                focusable = true,
            ),
        ) {
            ChatCompactMenuSurface {
                content()
            }
        }
    }
}

@Composable
fun ChatCompactMenuSurface(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = modifier
            .wrapContentWidth()
            .widthIn(max = CompactMenuMaxWidth),
        shape = RoundedCornerShape(12.dp),
        color = Color.White,
        shadowElevation = 10.dp,
    ) {
        Column(
            modifier = Modifier.wrapContentWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            content()
        }
    }
}

@Composable
fun ChatCompactMenuItem(
    label: String,
    onClick: () -> Unit,
    labelColor: Color = MenuInk,
) {
    Text(
        text = label,
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        color = labelColor,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 11.dp),
    )
}
