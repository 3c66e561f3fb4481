/*
 * Implements a String callback that copies each typed old password into shared Compose state.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

class OldPasswordChanged(private val oldPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(password: String) {
        oldPassword.value = password
    }

}
