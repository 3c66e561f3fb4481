package com.velvenor.xplus.ui.settings

/**
 * Opens the dialog first, then selects RcMobile.
 */
private fun SettingsScreenContent.RcMobileClick() : () -> Unit = {
    setDialogOpened(isDialogOpened, true)
    setSelectedSetting(selectedSetting, SettingsSealed.RcMobile)
}
