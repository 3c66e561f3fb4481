/*
 * Builds a click handler that selects SettingsSealed.AutoSync, opens no dialog, and logs
 * helper.autoSync as read at click time.
 */
package com.velvenor.xplus.ui.settings

import android.util.Log
import androidx.compose.runtime.MutableState
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper

fun AutoSyncClick(helper: LegacyPrefHelper, selectedSetting: MutableState<SettingsSealed?>): () -> Unit = {
    setSelectedSetting(selectedSetting, SettingsSealed.AutoSync)
    Log.e("sync", "SettingsScreenPref: ${helper.autoSync} ")
}
