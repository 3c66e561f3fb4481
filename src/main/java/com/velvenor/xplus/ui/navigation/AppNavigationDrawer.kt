/*
 * Composes the app's main screen as a row, with an optional drawer column on the left and the
 * selected section filling the rest. DrawerController's shared state decides whether the drawer
 * shows. Sections open the drawer, and choosing an entry or pressing right closes it. The selected
 * section index survives recreation through rememberSaveable. When LocalUpdateStateProvider
 * reports an update, the flag is cleared and the activity's update runs.
 */
package com.velvenor.xplus.ui.navigation

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.velvenor.xplus.LocalUpdateStateProvider
import com.velvenor.xplus.MainActivity
import com.velvenor.xplus.domain.useCase.AccessAppUpdateStateUseCase
import com.velvenor.xplus.ui.favorite.FavoriteScreen
import com.velvenor.xplus.ui.home.HomeScreen
import com.velvenor.xplus.ui.navigation.destinations.OuterNavGraph
import com.velvenor.xplus.ui.settings.SettingsScreen
import com.velvenor.xplus.ui.theme.black
import com.velvenor.xplus.ui.theme.charcoalGray
import com.velvenor.xplus.ui.theme.primary
import org.koin.compose.koinInject

/**
 * The position of each title is the section number that the when below switches on.
 */
private val sections = listOf("Live", "Favorites", "Settings")

/**
 * The app's main screen: a left drawer (opened through DrawerController) that switches between the
 * Live, Favorites and Settings sections. When the remote config announces newer data, the app
 * reloads through MainActivity.update().
 */
@OuterNavGraph
@Composable
fun AppNavigationDrawer(
    navigationViewModel: NavigationViewModel = koinInject(),
    accessAppUpdateState: AccessAppUpdateStateUseCase = koinInject()
) {
    val drawerVisible = navigationViewModel.drawerController.isDrawerVisible()
    val section = rememberSaveable { mutableIntStateOf(0) }
    val isUpdated = LocalUpdateStateProvider.current
    // The hosting context must be MainActivity; any other context makes this cast throw.
    val activity = LocalContext.current as MainActivity
    // The effect re-runs whenever the flag changes; the flag is set back to false before
    // activity.update runs.
    LaunchedEffect(isUpdated) {
        if (isUpdated) {
            accessAppUpdateState.set(false)
            activity.update()
        }
    }
    Row(modifier = Modifier.fillMaxSize().background(black)) {
        if (drawerVisible.value) {
            val focusRequester = remember { FocusRequester() }
            Column(
                modifier = Modifier
                    .width(180.dp)
                    .fillMaxHeight()
                    .background(charcoalGray)
                    .onKeyEvent {
                        val isRight = it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        // Right closes the drawer on key-down, and the key is consumed on both
                        // down and up.
                        if (isRight && it.type == KeyEventType.KeyDown) drawerVisible.value = false
                        isRight
                    }
            ) {
                sections.forEachIndexed { index, title ->
                    Text(
                        text = title,
                        color = if (index == section.intValue) primary else Color.White,
                        modifier = Modifier
                            .then(if (index == section.intValue) Modifier.focusRequester(focusRequester) else Modifier)
                            .clickable {
                                section.intValue = index
                                // Closing the drawer on selection gives the whole row to the new
                                // section.
                                drawerVisible.value = false
                            }
                            .fillMaxWidth()
                            .padding(16.dp)
                    )
                }
            }
            // Effects run after composition, so the requester is already attached; this branch
            // re-enters composition each time the drawer reappears, so focus is requested again.
            LaunchedEffect(Unit) { focusRequester.requestFocus() }
        }
        Box(modifier = Modifier.weight(1f)) {
            // Index 2, or any other value, shows Settings.
            when (section.intValue) {
                0 -> HomeScreen()
                1 -> FavoriteScreen()
                else -> SettingsScreen()
            }
        }
    }
}
