/*
 * Implements a no-argument callback that closes the locked-category dialog by clearing its shared
 * flag.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

class DismissLockedCategoryDialog(
    private val isDialogOpened: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isDialogOpened.value = false
    }

}
