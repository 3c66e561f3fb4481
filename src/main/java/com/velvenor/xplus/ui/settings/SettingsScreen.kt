/*
 * Renders the settings list and, over it, at most one dialog chosen by the selected tile. Two
 * remembered states, the dialog flag and the selected tile, are handed to SettingsListItems and
 * read back here. When the flag is true, the screen picks the dialog from the tile. A dialog
 * closes by writing false to the flag, either from back through SettingsDialog's BackHandler or
 * from the handlers passed to it. The password change is checked by SettingsViewModel, and its
 * outcome is shown in a toast.
 */
package com.velvenor.xplus.ui.settings

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.velvenor.xplus.LocalAppNavControllerProvider
import com.velvenor.xplus.MainActivity
import com.velvenor.xplus.common.utils.Constants
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.ui.theme.black
import com.velvenor.xplus.ui.theme.charcoalGray
import com.xgoldnnapp.app.R
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Writes isOpened into the shared flag; SettingsScreen draws a dialog only while it is true.
 */
fun setDialogOpened(isDialogOpened: MutableState<Boolean>, isOpened: Boolean) {
    isDialogOpened.value = isOpened
}

/**
 * Given a SelectedSetting, this write goes through its overridden setter, so choosing AutoSync
 * here also toggles sync.
 */
fun setSelectedSetting(selectedSetting: MutableState<SettingsSealed?>, setting: SettingsSealed) {
    selectedSetting.value = setting
}

/** The selected tile; selecting AutoSync also toggles automatic sync, each time it is selected. */
private class SelectedSetting(
    private val state: MutableState<SettingsSealed?>,
    private val onAutoSync: () -> Unit
) : MutableState<SettingsSealed?> by state {
    /**
     * Only writes through value run onAutoSync; the other MutableState members are forwarded to
     * state by delegation, so a setter taken from component2 writes state directly.
     */
    override var value: SettingsSealed?
        get() = state.value
        set(setting) {
            // The tile is stored before the callback runs, and the callback fires on every
            // assignment, even an equal one: selecting AutoSync twice turns sync on and then off.
            state.value = setting
            if (setting == SettingsSealed.AutoSync) onAutoSync()
        }
}

/**
 * Each parameter defaults to the composition local or Koin, so a call with no arguments, as in
 * defaultSettingsScreen, uses the app's instances.
 */
@Composable
fun SettingsScreen(
    navController: NavController = LocalAppNavControllerProvider.current,
    settingsViewModel: SettingsViewModel = koinViewModel(),
    helper: LegacyPrefHelper = koinInject()
) {
    // Remembered only while the screen is in composition, so an open dialog is lost when the
    // screen leaves it.
    val isDialogOpened = remember { mutableStateOf(false) }
    // changeAutoSync is bound once; every assignment of AutoSync flips helper.autoSync through the
    // view model.
    val selectedSetting = remember { SelectedSetting(mutableStateOf(null), settingsViewModel::changeAutoSync) }
    // The list gets the same two states that the dialog code below reads, which is how a tile
    // press reaches a dialog.
    val items = remember { SettingsListItems(isDialogOpened, selectedSetting, helper, settingsViewModel) }
    LazyColumn(modifier = Modifier.fillMaxSize().background(black).padding(horizontal = 48.dp, vertical = 24.dp)) {
        item {
            // The automatic sync tile reads helper.autoSync: reading the state here recomposes it.
            settingsViewModel.autoSync.value
            // All tiles are emitted inside this single lazy item, so they compose together rather
            // than item by item.
            with(items) { invoke() }
        }
    }
    // State remembered in the branches below leaves composition with the dialog, so each opening
    // starts with empty password fields.
    if (!isDialogOpened.value) return
    val close = { isDialogOpened.value = false }
    // AutoSync, RcOff and null fall to else and draw nothing, even while the flag is true.
    when (selectedSetting.value) {
        SettingsSealed.PersonalData -> SettingsDialog(close) {
            Text(text = stringResource(R.string.personal_data), color = Color.White)
            // A null code shows as "Active code: " with nothing after it.
            Text(text = "Active code: ${helper.activeCode.orEmpty()}", color = Color.White)
            Text(text = "MAC: ${Constants.MAC_ADDRESS}", color = Color.White)
            Text(text = "UID: ${helper.uid.orEmpty()}", color = Color.White)
            // The resource text is joined to the literal with nothing between them, so any space
            // must be in the resource.
            Text(text = stringResource(id = R.string.version) + "1.0.0", color = Color.White)
        }
        SettingsSealed.ChangePassword -> ChangePasswordDialog(isDialogOpened, settingsViewModel)
        SettingsSealed.LockedCategories -> {
            val password = remember { mutableStateOf("") }
            val context = LocalContext.current
            SettingsDialog(DismissLockedCategoryDialog(isDialogOpened)) {
                PasswordField(password, LockedCategoryPasswordChanged(password), passwordLabel)
                Button(onClick = LockedCategoryUnlock(helper, navController, context, password, isDialogOpened)) {
                    Text(text = "OK")
                }
            }
        }
        // A null QR url from the helper is passed to QrItem unchanged.
        SettingsSealed.RcMobile -> QrDialog(close, stringResource(R.string.rc_mobile), helper.qrRemote)
        SettingsSealed.DownloadAndroid -> QrDialog(close, stringResource(R.string.ativar_andr_ide), helper.qrAndroid)
        SettingsSealed.DownloadIos -> QrDialog(close, stringResource(R.string.ativar_ios), helper.qrIos)
        else -> {}
    }
}

/** A dialog over the settings list, in the same window; back dismisses it. */
@Composable
private fun SettingsDialog(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // Composed after the list, this handler takes back while the dialog is shown.
    BackHandler(onBack = onDismiss)
    // A partly transparent black layer covers the whole list and centres the panel.
    Box(modifier = Modifier.fillMaxSize().background(Color(0x99000000)), contentAlignment = Alignment.Center) {
        Column(modifier = Modifier.background(charcoalGray, RoundedCornerShape(12.dp)).padding(24.dp)) {
            content()
        }
    }
}

@Composable
private fun QrDialog(onDismiss: () -> Unit, title: String, qrCodeUrl: String?) {
    SettingsDialog(onDismiss) {
        QrItem(modifier = Modifier.size(170.dp), title = title, qrCodeImg = qrCodeUrl)
    }
}

/** A password field; the D-pad leaves it through KeyEventHandler while the keyboard is closed. */
@Composable
private fun PasswordField(
    password: MutableState<String>,
    onChange: (String) -> Unit,
    label: @Composable () -> Unit
) {
    // LocalContext.current must be a MainActivity; in any other context the cast throws.
    OutlinedTextField(
        value = password.value,
        onValueChange = onChange,
        label = label,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.onKeyEvent(KeyEventHandler(LocalContext.current as MainActivity, LocalFocusManager.current))
    )
}

@Composable
private fun ChangePasswordDialog(
    isDialogOpened: MutableState<Boolean>,
    settingsViewModel: SettingsViewModel
) {
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val context = LocalContext.current
    SettingsDialog(DismissChangePasswordDialog(isDialogOpened)) {
        PasswordField(oldPassword, OldPasswordChanged(oldPassword), oldPasswordLabel)
        PasswordField(newPassword, NewPasswordChanged(newPassword), newPasswordLabel)
        PasswordField(confirmPassword, ConfirmPasswordChanged(confirmPassword), confirmPasswordLabel)
        // Validation errors call back at once; a repository failure calls back from the view
        // model's coroutine. Example: a wrong old password toasts "The old password is wrong" and
        // the dialog stays open.
        Button(onClick = {
            settingsViewModel.changeCategoryPassword(oldPassword.value, newPassword.value, confirmPassword.value) { error ->
                Toast.makeText(context, error ?: "Password changed", Toast.LENGTH_SHORT).show()
                // Only a null error, meaning success, closes the dialog.
                if (error == null) isDialogOpened.value = false
            }
        }) {
            Text(text = "Save")
        }
    }
}
