/*
 * Returns a handler calling settingsViewModel.changeColumnType on every invocation.
 */
package com.velvenor.xplus.ui.settings

fun ColumnTypeClick(settingsViewModel: SettingsViewModel): () -> Unit = {
    settingsViewModel.changeColumnType()
}
