/*
 * Implements a String callback that writes each typed locked-category password into shared Compose
 * state for later checking.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

class LockedCategoryPasswordChanged(
    private val lockedCategoryPassword: MutableState<String>
) : (String) -> Unit {
    override fun invoke(password: String) {
        lockedCategoryPassword.value = password
    }

}
