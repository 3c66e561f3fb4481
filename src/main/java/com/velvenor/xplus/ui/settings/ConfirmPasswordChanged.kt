/*
 * Implements a String callback that copies each typed confirmation password into shared Compose
 * state.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

class ConfirmPasswordChanged(private val confirmPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(password: String) {
        confirmPassword.value = password
    }

}
