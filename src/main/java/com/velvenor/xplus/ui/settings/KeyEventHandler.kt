/*
 * Handles D-pad keys by moving Compose focus itself, unless the activity's keyboard-open flag is
 * set at that moment. Down moves focus and consumes the event by returning true. Left moves focus
 * but still returns false, so the event keeps propagating to other handlers. Every other key, and
 * either key while the keyboard flag is set, passes through untouched.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent

import com.velvenor.xplus.MainActivity

class KeyEventHandler(
    private val activity: MainActivity,
    private val focusManager: FocusManager
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val keyEvent = event.nativeKeyEvent
        val keyOpened = activity.isKeyboardOpenedFlow
        return when (keyEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_DOWN -> {

                if (!keyOpened.value) {

                    focusManager.moveFocus(FocusDirection.Down)
                    return true
                }
                false
            }

            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> {

                if (!keyOpened.value) {
                    focusManager.moveFocus(FocusDirection.Left)
                }
                false
            }

            else -> false
        }
    }

}
