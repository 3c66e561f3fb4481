/*
 * Returns a handler that calls setDialogOpened with true and then selects
 * SettingsSealed.PersonalData when invoked.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

fun PersonalDataClick(isDialogOpened: MutableState<Boolean>, selectedSetting: MutableState<SettingsSealed?>): () -> Unit = {
    setDialogOpened(isDialogOpened, true)
    setSelectedSetting(selectedSetting, SettingsSealed.PersonalData)
}
