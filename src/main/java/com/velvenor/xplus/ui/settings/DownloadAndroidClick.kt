package com.velvenor.xplus.ui.settings

/**
 * Opens the dialog first, then selects DownloadAndroid.
 */
private fun SettingsScreenContent.DownloadAndroidClick(): () -> Unit =
    {
        setDialogOpened(isDialogOpened, true)
        setSelectedSetting(selectedSetting, SettingsSealed.DownloadAndroid)
    }
