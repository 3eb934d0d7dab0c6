/*
 * Draws a filled green circle with a white rupee sign centred in it, with the glyph scaled to the
 * circle's size.
 */
package com.example.chatmeuser.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val RupeeGreen = Color(0xFF22B058)

@Composable
fun RupeeComposerIcon(
    size: Dp = 28.dp,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(RupeeGreen),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "₹",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = (size.value * 0.52f).sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
