/*
 * Implements a no-argument callback that closes the change-password dialog by clearing its shared
 * flag.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

class DismissChangePasswordDialog(
    private val isDialogOpened: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isDialogOpened.value = false
    }

}
