/*
 * Returns a handler calling settingsViewModel.changeImageActiveState each time it runs.
 */
package com.velvenor.xplus.ui.settings

fun LiteModeClick(settingsViewModel: SettingsViewModel): () -> Unit = {
    settingsViewModel.changeImageActiveState()
}
