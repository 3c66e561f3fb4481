/*
 * Emits the settings screen's content into a TV lazy list: seven SettingsListTile entries followed
 * by a row of three QR tiles. Most click handlers receive the same isDialogOpened and
 * selectedSetting state objects, so they all act on one shared dialog flag and one shared
 * current-setting slot. Some tiles take their checked state from the helper or from view-model
 * flows, while the others pass null. The content can only be emitted from inside a
 * TvLazyListItemScope, since invoke is an extension on it.
 */
package com.velvenor.xplus.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.xgoldnnapp.app.R

class SettingsListItems(
    private val isDialogOpened: MutableState<Boolean>,
    private val selectedSetting: MutableState<SettingsSealed?>,
    private val helper: LegacyPrefHelper,
    private val settingsViewModel: SettingsViewModel
) {
    /**
     * Extension operator on TvLazyListItemScope, so an item block can emit everything below by
     * calling this instance; all tiles land in that single item.
     */
    @Composable
    operator fun TvLazyListItemScope.invoke() {
        // Here remember is keyed on both state objects, so the same PersonalDataClick is reused
        // until either object is replaced. isChecked is null, unlike the tiles below that pass a
        // Boolean.
        SettingsListTile(
            image = R.drawable.ic_person,
            text = stringResource(id = R.string.personal_data),
            isChecked = null,
            click = remember(isDialogOpened, selectedSetting) {
                PersonalDataClick(
                    isDialogOpened,
                    selectedSetting
                )
            }
        )
        // autoSync is read straight from the helper during composition rather than collected from
        // a flow; the handler is rebuilt only if selectedSetting or helper changes.
        SettingsListTile(
            image = R.drawable.ic_sync,
            text = stringResource(id = R.string.automatic_sync),
            isChecked = helper.autoSync,
            click = remember(selectedSetting, helper) { AutoSyncClick(helper, selectedSetting) }
        )
        // collectAsState subscribes to the view-model flow, so this tile recomposes on each
        // emission; LiteModeClick is not remembered and is created anew on every recomposition.
        SettingsListTile(
            image = R.drawable.ic_image,
            text = stringResource(id = R.string.lite_mode),
            isChecked = settingsViewModel.isLiteModeActive.collectAsState().value,
            click = LiteModeClick(settingsViewModel)
        )
        // Follows the same pattern as lite mode, driven by columnTypeFlow with an unremembered
        // ColumnTypeClick.
        SettingsListTile(
            image = R.drawable.list,
            text = stringResource(id = R.string.rolagem_de_tv),
            isChecked = settingsViewModel.columnTypeFlow.collectAsState().value,
            click = ColumnTypeClick(settingsViewModel)
        )
        SettingsListTile(
            image = R.drawable.ic_lock,
            text = stringResource(id = R.string.locked_categories),
            isChecked = null,
            click = remember(isDialogOpened, selectedSetting) {
                LockedCategoriesClick(
                    isDialogOpened,
                    selectedSetting
                )
            }
        )
        SettingsListTile(
            image = R.drawable.ic_password_lock,
            text = stringResource(id = R.string.change_password),
            isChecked = null,
            click = remember(isDialogOpened, selectedSetting) {
                ChangePasswordClick(
                    isDialogOpened,
                    selectedSetting
                )
            }
        )
        // The unnamed false fills the parameter that follows isChecked in SettingsListTile's
        // signature. This handler is keyed only on selectedSetting, since it is not given
        // isDialogOpened.
        SettingsListTile(
            image = R.drawable.ic_remote,
            text = stringResource(id = R.string.rc_on),
            isChecked = null,
            false,
            click = remember(selectedSetting) { RemoteControlClick(selectedSetting) }
        )

        // The row is indented 100 dp from the start. SpaceBetween puts the first QR tile at the
        // start, the last at the end, and equal gaps between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 100.dp, top = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            QrListTile(
                text = stringResource(id = R.string.rc_mobile),
                click = remember(isDialogOpened, selectedSetting) {
                    RcMobileClick(
                        isDialogOpened,
                        selectedSetting
                    )
                }
            )
            QrListTile(
                text = stringResource(id = R.string.ativar_andr_ide),
                click = remember(isDialogOpened, selectedSetting) {
                    AndroidActivationClick(
                        isDialogOpened,
                        selectedSetting
                    )
                }
            )
            QrListTile(
                text = stringResource(id = R.string.ativar_ios),
                click = remember(isDialogOpened, selectedSetting) {
                    IosActivationClick(
                        isDialogOpened,
                        selectedSetting
                    )
                }
            )
        }

    }

}
