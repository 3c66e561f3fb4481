/*
 * Returns a handler that only selects SettingsSealed.RcOff and leaves dialog state untouched.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

fun RemoteControlClick(selectedSetting: MutableState<SettingsSealed?>): () -> Unit = {
    setSelectedSetting(selectedSetting, SettingsSealed.RcOff)
}
