package com.velvenor.xplus.ui.settings

/**
 * Opens the dialog first, then selects LockedCategories.
 */
private fun SettingsScreenContent.LockedCategoriesClick(): () -> Unit = {
    setDialogOpened(isDialogOpened, true)
    setSelectedSetting(selectedSetting, SettingsSealed.LockedCategories)
}
