package com.velvenor.xplus.ui.settings

/**
 * Opens the dialog first, then selects DownloadIos.
 */
private fun SettingsScreenContent.DownloadIosClick(): () -> Unit = {
    setDialogOpened(isDialogOpened, true)
    setSelectedSetting(selectedSetting, SettingsSealed.DownloadIos)
}
