package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.example.chatmeuser.feature.chat.data.AdminStickers

/**
 * Renders a sticker message. Known stickers are drawn from their drawable resource;
 * any other `stickerId` falls back to its preview label shown as text.
 */
@Composable
fun ChatStickerContent(
    stickerId: String,
    modifier: Modifier = Modifier,
    size: Dp,
) {
    // A null resource marks an unknown sticker and selects the text fallback.
    val drawableRes = AdminStickers.drawableRes(stickerId)
    if (drawableRes != null) {
        Image(
            painter = painterResource(id = drawableRes),
            contentDescription = AdminStickers.previewLabel(stickerId),
            modifier = modifier.size(size),
            contentScale = ContentScale.Fit,
        )
    } else {
        // The Dp number is reused as sp. For size 40 this gives a 28.8sp font on a 40sp line,
        // about the image's height.
        Text(
            text = AdminStickers.previewLabel(stickerId),
            modifier = modifier,
            fontSize = (size.value * 0.72f).sp,
            lineHeight = size.value.sp,
        )
    }
}
