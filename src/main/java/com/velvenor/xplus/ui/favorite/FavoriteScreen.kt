/*
 * Builds the favourites section on top of PlayerScreen. List state comes from the shared favourite
 * controller in NavigationViewModel, and the player comes from this screen's own view model. Each
 * time the screen enters composition, the controller rebuilds its list from the repository's
 * favourite flags. The overlay holds an empty notice, the favourite cards and the EPG column for a
 * channel picked with the right key.
 */
package com.velvenor.xplus.ui.favorite

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.ui.exoPlayer.PlayerScreen
import com.velvenor.xplus.ui.navigation.EpgList
import com.velvenor.xplus.ui.navigation.NavigationViewModel
import com.velvenor.xplus.ui.navigation.uiComponents.channels.FavoriteChannelCard
import com.velvenor.xplus.ui.theme.black
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/** The favourites section: the player and the favourite channels, or a word that there are none. */
@Composable
fun FavoriteScreen(
    favoriteViewModel: FavoriteViewModel = koinViewModel(),
    navigationViewModel: NavigationViewModel = koinInject(),
    helper: LegacyPrefHelper = koinInject()
) {
    val favorites = navigationViewModel.favoriteSectionController
    // With a Unit key this runs once per entry into composition, so favourites changed elsewhere
    // show up the next time the drawer switches to this section.
    LaunchedEffect(Unit) { favorites.checkIfEmpty() }
    PlayerScreen(favoriteViewModel.controller, favorites) {
        Row(modifier = Modifier.fillMaxHeight().background(black.copy(alpha = 0.85f))) {
            if (favorites.isEmpty.value) {
                Text(text = "No favourite channels yet", color = Color.White, modifier = Modifier.padding(24.dp))
            }
            val channels = favorites.channels.value
            LazyColumn {
                items(channels, key = { it.channelId }) { channel ->
                    FavoriteChannelCard(
                        channel = channel,
                        isListOpened = favorites.isListOpened,
                        focusItemId = channels.find { it.channelId == favorites.selectedIndex.value }?.channelId
                            ?: channels.first().channelId,
                        currentProgress = 0f,
                        isWithImage = !helper.liteMode,
                        onLongPress = { channel.onChangeFavorite() },
                        selectedIndex = favorites.selectedIndex,
                        hasRecord = false,
                        onFocusChanged = {},
                        onLeftPressed = { favoriteViewModel.drawerController.openDrawer(); true },
                        onRightPressed = { favorites.showEpg(channel) },
                        onSelected = { favorites.play(channel) }
                    )
                }
            }
            EpgList(favorites)
        }
    }
}
