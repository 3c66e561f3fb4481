package com.velvenor.xplus.ui.settings

/**
 * Only delegates to the view model, so the dialog and selected setting stay as they are.
 */
private fun SettingsScreenContent.ColumnTypeClick(): () -> Unit = {
    settingsViewModel.changeColumnType()
}
