package com.velvenor.xplus.ui.settings

/**
 * Opens the dialog first, then selects ChangePassword.
 */
private fun SettingsScreenContent.ChangePasswordClick(): () -> Unit = {
    setDialogOpened(isDialogOpened, true)
    setSelectedSetting(selectedSetting, SettingsSealed.ChangePassword)
}
