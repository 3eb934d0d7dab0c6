/*
 * Builds the app's Material3 theme. A fixed light and a fixed dark colour scheme share the brand
 * primary and error colours from ChatMeColors. On Android 12 and later the wallpaper-based dynamic
 * schemes can be used when asked. The small helpers below read slots from whatever scheme
 * MaterialTheme currently supplies.
 */
package com.example.chatmeuser.core.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/** Brand colours that stay the same in light and dark. */
object ChatMeColors {
    /**
     * ARGB hex values with full alpha (the leading FF).
     */
    val primary = Color(0xFF2563EB)
    val error = Color(0xFFDC2626)
}

/**
 * Slots not set here keep Material3's default light values.
 */
private val LightColors = lightColorScheme(
    primary = ChatMeColors.primary,
    onPrimary = Color.White,
    error = ChatMeColors.error,
    background = Color(0xFFF7F9FD),
    onBackground = Color(0xFF0F172A),
    surface = Color.White,
    onSurface = Color(0xFF0F172A),
    surfaceVariant = Color(0xFFF1F5F9),
    onSurfaceVariant = Color(0xFF64748B),
)

/**
 * Slots not set here keep Material3's default dark values.
 */
private val DarkColors = darkColorScheme(
    primary = ChatMeColors.primary,
    onPrimary = Color.White,
    error = ChatMeColors.error,
    background = Color(0xFF0B1222),
    onBackground = Color(0xFFE5E7EB),
    surface = Color(0xFF131C2F),
    onSurface = Color(0xFFE5E7EB),
    surfaceVariant = Color(0xFF1E293B),
    onSurfaceVariant = Color(0xFF94A3B8),
)

@Composable
fun ChatMeTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colorScheme = when {
        // Dynamic colour exists only from API 31 (S); on older devices, or with the flag off, the
        // fixed schemes are used.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

/**
 * The helpers below only give these colours inside ChatMeTheme; outside it, MaterialTheme supplies
 * its default scheme.
 */
@Composable
fun chatMePageBackground(): Color = MaterialTheme.colorScheme.background

@Composable
fun chatMeCardColor(): Color = MaterialTheme.colorScheme.surface

@Composable
fun chatMeInk(): Color = MaterialTheme.colorScheme.onSurface

@Composable
fun chatMeMuted(): Color = MaterialTheme.colorScheme.onSurfaceVariant

@Composable
fun chatComposerSurface(): Color = MaterialTheme.colorScheme.surfaceVariant

@Composable
fun chatMessageMuted(): Color = MaterialTheme.colorScheme.onSurfaceVariant
