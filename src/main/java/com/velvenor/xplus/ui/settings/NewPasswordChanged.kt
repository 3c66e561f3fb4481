/*
 * Implements a String callback that copies each typed new password into shared Compose state.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

class NewPasswordChanged(private val newPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(password: String) {
        newPassword.value = password
    }

}
