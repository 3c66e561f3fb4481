/*
 * Draws a channel's number in a 30 by 20 dp rounded badge. Focus inverts its colours: a white
 * badge with primary text instead of charcoal with white text.
 */
package com.velvenor.xplus.ui.sharedUi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.velvenor.xplus.ui.theme.charcoalGray
import com.velvenor.xplus.ui.theme.primary

/**
 * Shows number.toString() at 12 sp, centred in the badge.
 */
@Composable
fun ChannelNumberCard(number: Int, isFocused: Boolean) {
    Box(
        modifier = Modifier
            .size(30.dp, 20.dp)
            .background(if (isFocused) Color.White else charcoalGray, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = number.toString(), color = if (isFocused) primary else Color.White, fontSize = 12.sp)
    }
}
