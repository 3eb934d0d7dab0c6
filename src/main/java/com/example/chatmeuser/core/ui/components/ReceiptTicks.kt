/*
 * Shows one double-tick icon for a message receipt, tinted by its state.
 */
package com.example.chatmeuser.core.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * TickRead is fixed, while TickDelivered is only the default for deliveredTint.
 */
private val TickDelivered = Color(0xFF4B5563)
private val TickRead = Color(0xFF7C3AED)

/** Delivered/read receipt ticks; nothing is shown when there is no receipt. */
@Composable
fun ReceiptTicks(
    receipt: String?,
    modifier: Modifier = Modifier,
    deliveredTint: Color = TickDelivered,
) {
    if (receipt.isNullOrBlank()) return
    // Only the exact string "read" gets the read colour; any other non-blank value uses
    // deliveredTint, which callers may override.
    val tint = if (receipt == "read") TickRead else deliveredTint
    Icon(
        Icons.Filled.DoneAll,
        contentDescription = null,
        modifier = modifier.size(12.dp),
        tint = tint,
    )
}
