/*
 * Material3 button for the main action, with a fixed 56dp height, the brand primary colour and
 * white content. While isLoading is true it is disabled and shows a small white spinner instead of
 * the label and optional trailing icon. fullWidth only adds fillMaxWidth to the caller's modifier.
 */
package com.example.chatmeuser.core.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatmeuser.core.ui.theme.ChatMeColors

/** Primary action button; while [isLoading] it shows a spinner in place of its label. */
@Composable
fun LoadingButton(
    text: String,
    onClick: () -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    trailingIcon: ImageVector? = null,
    fullWidth: Boolean = false,
) {
    // Disabled while loading so repeated taps cannot start the action twice.
    Button(
        onClick = onClick,
        enabled = enabled && !isLoading,
        modifier = (if (fullWidth) modifier.fillMaxWidth() else modifier).height(56.dp),
        shape = RoundedCornerShape(18.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = ChatMeColors.primary,
            contentColor = Color.White,
            disabledContainerColor = ChatMeColors.primary.copy(alpha = 0.6f),
            disabledContentColor = Color.White,
        ),
    ) {
        // The 22dp spinner fits inside the 56dp height, so the button keeps its size when
        // switching to loading.
        if (isLoading) {
            CircularProgressIndicator(
                color = Color.White,
                strokeWidth = 2.dp,
                modifier = Modifier.size(22.dp),
            )
        } else {
            Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // The 8dp spacer is only added along with the icon, so a text-only button has no
            // trailing gap.
            if (trailingIcon != null) {
                Spacer(Modifier.width(8.dp))
                Icon(trailingIcon, contentDescription = null, modifier = Modifier.size(20.dp))
            }
        }
    }
}
