/*
 * Draws a heart in a 30 dp box for favourite channels and nothing otherwise, so a non-favourite
 * takes no space. Focus switches the heart from primary to white.
 */
package com.velvenor.xplus.ui.sharedUi

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.velvenor.xplus.ui.theme.primary

/** A heart, 30 dp wide, on favourite channels only. */
@Composable
fun FavoriteIcon(isFavorite: Boolean, isFocused: Boolean) {
    if (isFavorite) {
        Box(modifier = Modifier.size(30.dp), contentAlignment = Alignment.Center) {
            Text(text = "♥", color = if (isFocused) Color.White else primary, fontSize = 18.sp)
        }
    }
}
