/*
 * Marks every pointer change consumed in the Initial pass, before child handlers see it, and keeps
 * looping until the coroutine is cancelled.
 */
package com.velvenor.xplus.ui.exoPlayer

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

suspend fun AwaitPointerEventScope.consumePointerEvents() {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        event.changes.forEach {
            it.consume()
        }
    }
}
