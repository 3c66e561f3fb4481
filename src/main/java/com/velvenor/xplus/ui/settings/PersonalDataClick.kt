package com.velvenor.xplus.ui.settings

/**
 * Returns a new lambda on each call, which opens the dialog and then selects PersonalData.
 */
private fun SettingsScreenContent.PersonalDataClick(): () -> Unit = {
    setDialogOpened(isDialogOpened, true)
    setSelectedSetting(selectedSetting, SettingsSealed.PersonalData)
}
