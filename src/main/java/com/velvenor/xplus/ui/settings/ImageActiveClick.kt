package com.velvenor.xplus.ui.settings

/**
 * Leaves the dialog flag and selected setting untouched, because the view model owns this change.
 */
private fun SettingsScreenContent.ImageActiveClick(): () -> Unit = {
    settingsViewModel.changeImageActiveState()
}
