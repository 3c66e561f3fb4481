/*
 * Builds the live section as PlayerScreen with the shared live controller. The overlay list has
 * three columns: the categories, the selected category's channels and the EPG column. A Box around
 * everything catches digit keys that nothing deeper consumed and passes them to the view model.
 * The view model's currentNumber is drawn at the top right while it is not empty. Choosing a
 * category refreshes the channel column through the controller, and choosing a channel plays it
 * and closes the overlay.
 */
package com.velvenor.xplus.ui.home

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.ui.exoPlayer.PlayerScreen
import com.velvenor.xplus.ui.navigation.EpgList
import com.velvenor.xplus.ui.navigation.NavigationViewModel
import com.velvenor.xplus.ui.navigation.uiComponents.channels.ChannelCard
import com.velvenor.xplus.ui.theme.black
import com.velvenor.xplus.ui.theme.primary
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The live section: the player, and over it the categories, their channels and a channel's EPG.
 * Digit keys tune a channel by number.
 */
@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel = koinViewModel(),
    navigationViewModel: NavigationViewModel = koinInject(),
    helper: LegacyPrefHelper = koinInject()
) {
    val live = navigationViewModel.liveSectionTvController
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onKeyEvent {
                // Android numbers KEYCODE_0 to KEYCODE_9 in a row, so subtracting KEYCODE_0 maps
                // them to 0..9; e.g. KEYCODE_7 gives 7, and any other key falls outside the range
                // and is passed on.
                val digit = it.nativeKeyEvent.keyCode - KeyEvent.KEYCODE_0
                if (it.type != KeyEventType.KeyDown || digit !in 0..9) return@onKeyEvent false
                // Digits are handed to the view model one at a time; addNumber decides how they
                // combine into a channel number.
                homeViewModel.addNumber(digit)
                true
            }
    ) {
        PlayerScreen(homeViewModel.controller, live) {
            Row(modifier = Modifier.fillMaxHeight().background(black.copy(alpha = 0.85f))) {
                LazyColumn(modifier = Modifier.width(160.dp)) {
                    // Categories are keyed by id, so ids must be unique within the list.
                    items(live.categories.value, key = { it.id }) { category ->
                        Text(
                            text = category.name,
                            color = if (category.id == live.selectedCategoryId.value) primary else Color.White,
                            modifier = Modifier
                                .onKeyEvent {
                                    // Left on a category opens the drawer on key-down, and the key
                                    // is consumed on both down and up so neither moves focus.
                                    val isLeft = it.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                    if (isLeft && it.type == KeyEventType.KeyDown) navigationViewModel.drawerController.openDrawer()
                                    isLeft
                                }
                                .clickable { live.selectCategory(category.id) }
                                .padding(12.dp)
                        )
                    }
                }
                val channels = live.channels.value
                // Sharing the controller's listState lets scrollToChannel and scrollToIndex scroll
                // this column from outside.
                LazyColumn(state = live.listState) {
                    items(channels, key = { it.channelId }) { channel ->
                        ChannelCard(
                            externalFocusRequester = remember { FocusRequester() },
                            channel = channel,
                            isListOpened = live.isListOpened,
                            focusItemId = channels.find { it.channelId == live.selectedIndex.value }?.channelId
                                ?: channels.first().channelId,
                            currentProgress = 0f,
                            isWithImage = !helper.liteMode,
                            onLongPress = {},
                            selectedIndex = live.selectedIndex,
                            hasRecord = false,
                            onFocusChanged = {},
                            onLeftPressed = { false },
                            onRightPressed = { live.showEpg(channel) },
                            onDownPressed = { false },
                            onUpPressed = { false },
                            onSelected = { live.play(channel) }
                        )
                    }
                }
                EpgList(live)
            }
        }
        if (homeViewModel.currentNumber.value.isNotEmpty()) {
            Text(
                text = homeViewModel.currentNumber.value,
                fontSize = 40.sp,
                color = Color.White,
                modifier = Modifier.align(Alignment.TopEnd).padding(24.dp)
            )
        }
    }
}
