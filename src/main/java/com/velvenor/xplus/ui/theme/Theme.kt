/*
 * Holds the app's colour constants and wraps content in a dark Material 3 scheme, with primary as
 * accent and black as background and surface.
 */
package com.velvenor.xplus.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val black = Color(0xFF000000)
val charcoalGray = Color(0xFF36454F)
val nobelGray = Color(0xFFB7B7B7)
val primary = Color(0xFF1E88E5)
val darkSlateGray = Color(0xFF2F4F4F)
/**
 * Has the same RGB as primary with a lower alpha.
 */
val selectionColor = Color(0x661E88E5)

@Composable
fun XplusTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(primary = primary, background = black, surface = black),
        content = content
    )
}
