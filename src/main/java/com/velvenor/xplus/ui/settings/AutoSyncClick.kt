package com.velvenor.xplus.ui.settings

import android.util.Log

/**
 * Selects AutoSync without opening the dialog, then logs the current helper.autoSync value.
 */
private fun SettingsScreenContent.AutoSyncClick(): () -> Unit = {
    setSelectedSetting(selectedSetting, SettingsSealed.AutoSync)
    Log.e("sync", "SettingsScreenPref: ${helper.autoSync} ")
}
