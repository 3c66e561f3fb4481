/*
 * Builds a click handler that, when run, calls setDialogOpened with true and then selects
 * SettingsSealed.DownloadAndroid.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.runtime.MutableState

fun AndroidActivationClick(isDialogOpened: MutableState<Boolean>, selectedSetting: MutableState<SettingsSealed?>): () -> Unit =
    {
        setDialogOpened(isDialogOpened, true)
        setSelectedSetting(selectedSetting, SettingsSealed.DownloadAndroid)
    }
