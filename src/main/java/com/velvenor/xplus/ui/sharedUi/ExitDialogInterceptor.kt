/*
 * Takes back while composed and asks before closing the activity. Back sets a remembered flag that
 * shows an alert. Exit finishes the hosting activity, while Cancel or a dismissal clears the flag.
 */
package com.velvenor.xplus.ui.sharedUi

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** Back asks whether to leave the app. */
@Composable
fun ExitDialogInterceptor() {
    // The context must be an Activity; otherwise this cast throws.
    val activity = LocalContext.current as Activity
    val isAsking = remember { mutableStateOf(false) }
    // While the alert is up, back goes to its onDismissRequest instead of this handler.
    BackHandler { isAsking.value = true }
    if (isAsking.value) {
        AlertDialog(
            onDismissRequest = { isAsking.value = false },
            text = { Text("Exit the app?") },
            confirmButton = { TextButton(onClick = { activity.finish() }) { Text("Exit") } },
            dismissButton = { TextButton(onClick = { isAsking.value = false }) { Text("Cancel") } }
        )
    }
}
