package com.velvenor.xplus.ui.settings

/**
 * Unlike the dialog handlers, this only selects RcOff and opens nothing.
 */
private fun SettingsScreenContent.RcOffClick(): () -> Unit = {
    setSelectedSetting(selectedSetting, SettingsSealed.RcOff)
}
