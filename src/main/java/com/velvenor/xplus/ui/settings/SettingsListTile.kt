/*
 * Provides the two tile styles of the settings screen. Each tile keeps its own focus flag in
 * remembered state and uses it to pick its background. SettingsListTile lays out an icon, text and
 * an optional display-only switch in a row, while QrListTile is a single text button. Both run the
 * given click lambda and hold no other state.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.velvenor.xplus.ui.theme.charcoalGray
import com.velvenor.xplus.ui.theme.primary

/**
 * One settings row: icon, text and, where [isChecked] is not null, a switch showing it. A focused
 * tile is marked, unless [isMarkable] is false.
 */
@Composable
fun SettingsListTile(
    image: Int,
    text: String,
    isChecked: Boolean?,
    isMarkable: Boolean = true,
    click: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = click)
            .background(if (isFocused && isMarkable) primary else Color.Transparent, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(id = image), contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(16.dp))
        Text(text = text, color = Color.White, modifier = Modifier.weight(1f))
        // A null onCheckedChange makes the switch display-only, so toggling happens only through
        // the row's click.
        if (isChecked != null) Switch(checked = isChecked, onCheckedChange = null)
    }
}

/** A button-like tile that opens a QR dialog. */
@Composable
fun QrListTile(text: String, click: () -> Unit) {
    var isFocused by remember { mutableStateOf(false) }
    Text(
        text = text,
        color = Color.White,
        modifier = Modifier
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = click)
            .background(if (isFocused) primary else charcoalGray, RoundedCornerShape(8.dp))
            .padding(16.dp)
    )
}
