package com.velvenor.xplus.ui.navigation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.data.remote.remoteDtos.CategoryDto
import com.velvenor.xplus.domain.repo.Repository
import com.velvenor.xplus.ui.uiDto.ChannelUiDto
import com.velvenor.xplus.ui.uiDto.EpgUiDto
import com.velvenor.xplus.ui.uiDto.Playable
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The state the drawer's sections share; one instance, so Home and Favorites see the same.
 */
class NavigationViewModel(repository: Repository, helper: LegacyPrefHelper) {
    val drawerController = DrawerController()
    val liveSectionTvController = LiveSectionTvController(repository)
    val favoriteSectionController = FavoriteSectionController(repository)
    val lastUid = helper.uid
}

class DrawerController {
    private val drawerVisible = mutableStateOf(false)

    fun isDrawerVisible(): MutableState<Boolean> = drawerVisible

    fun openDrawer() {
        drawerVisible.value = true
    }
}

/**
 * A channel list beside the player: what plays (playableFlow), whether the list is open, and the
 * EPG entries shown for one channel.
 */
abstract class ChannelListController {
    val playableFlow = MutableStateFlow<Playable?>(null)
    val isListOpened = mutableStateOf(true)
    val channels = mutableStateOf<List<ChannelUiDto>>(emptyList())

    /** The channel id of the channel playing, -1 before any. */
    val selectedIndex = mutableStateOf(-1)
    val epgSelectedChannel = mutableStateOf<ChannelUiDto?>(null)
    val channelsEpgs = mutableStateOf<Map<Int, List<EpgUiDto>>>(emptyMap())
    val listState = LazyListState()

    /** The channels that up and down step through. */
    protected abstract val playList: List<ChannelUiDto>

    fun play(channel: ChannelUiDto) {
        selectedIndex.value = channel.channelId
        playableFlow.value = Playable(isEpg = false, url = channel.url, channelId = channel.channelId)
        isListOpened.value = false
    }

    /** Plays an archived EPG entry from its own URL. */
    fun playEpg(channel: ChannelUiDto, entry: EpgUiDto) {
        selectedIndex.value = channel.channelId
        playableFlow.value = Playable(isEpg = true, url = entry.url, channelId = channel.channelId)
        epgSelectedChannel.value = null
        isListOpened.value = false
    }

    fun showEpg(channel: ChannelUiDto) {
        epgSelectedChannel.value = channel
        channelsEpgs.value = channel.epgs
    }

    fun playNextChannel() = step(1)

    fun playPrevChannel() = step(-1)

    private fun step(by: Int) {
        val list = playList
        if (list.isEmpty()) return
        val index = list.indexOfFirst { it.channelId == selectedIndex.value }
        play(list[(index + by).mod(list.size)])
    }

    fun openList() {
        isListOpened.value = true
    }
}

class LiveSectionTvController(private val repository: Repository) : ChannelListController() {
    val categories = mutableStateOf<List<CategoryDto>>(emptyList())
    val selectedCategoryId = mutableStateOf<Int?>(null)
    private var lastIndex = 0
    override val playList get() = repository.channels

    fun getCategories() {
        categories.value = repository.categories
        if (categories.value.none { it.id == selectedCategoryId.value }) {
            selectedCategoryId.value = categories.value.firstOrNull()?.id
        }
    }

    /** Shows the channels of the selected category. */
    fun refreshChannels() {
        channels.value = repository.channels.filter { it.categoryId == selectedCategoryId.value }
    }

    fun selectCategory(categoryId: Int) {
        selectedCategoryId.value = categoryId
        refreshChannels()
    }

    fun selectCategoryOfChannel() {
        repository.channels.find { it.channelId == selectedIndex.value }?.let { selectCategory(it.categoryId) }
    }

    fun scrollToChannel() {
        lastIndex = channels.value.indexOfFirst { it.channelId == selectedIndex.value }.coerceAtLeast(0)
        scrollToIndex()
    }

    fun scrollToIndex() {
        listState.requestScrollToItem(lastIndex)
    }

    /** Tunes the channel with that number; an unknown number changes nothing. */
    fun tryPlayChannelFromNumber(number: Int) {
        repository.channels.find { it.number == number }?.let {
            selectCategory(it.categoryId)
            play(it)
        }
    }
}

class FavoriteSectionController(private val repository: Repository) : ChannelListController() {
    val isEmpty = mutableStateOf(true)
    override val playList get() = channels.value

    /** Lists the favourite channels and tells whether there are none. */
    fun checkIfEmpty() {
        channels.value = repository.channels.filter { it.isFavoriteState.value }
        isEmpty.value = channels.value.isEmpty()
    }
}
