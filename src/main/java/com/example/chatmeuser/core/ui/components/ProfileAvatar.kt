/*
 * Draws a circular avatar: a remote image when a non-blank URL is given, otherwise the initials in
 * the accent colour over a faint tint of that colour. An optional ring enlarges the outer box so
 * the picture keeps its requested size.
 */
package com.example.chatmeuser.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.chatmeuser.core.ui.theme.ChatMeColors

@Composable
fun ProfileAvatar(
    initials: String,
    accent: Color,
    imageUrl: String? = null,
    size: Dp = 52.dp,
    ring: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // With ring on, a 52dp avatar gets a 58dp box, and 3dp padding on every side leaves a 52dp
    // inner circle. Border precedes padding so it draws on the outer edge; clip and background
    // follow so the tint fills only the inner circle.
    Box(
        modifier = modifier
            .size(if (ring) size + 6.dp else size)
            .then(
                if (ring) Modifier
                    .border(2.5.dp, ChatMeColors.primary, CircleShape)
                    .padding(3.dp)
                else Modifier
            )
            .clip(CircleShape)
            .background(accent.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center,
    ) {
        // Null or blank URLs fall back to initials.
        if (!imageUrl.isNullOrBlank()) {
            // Crop fills the clipped circle without letterboxing.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Text(
                initials,
                color = accent,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
