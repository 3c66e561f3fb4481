/*
 * Backs the live TV screen: it owns a player controller bound to the live section's playable flow,
 * and it turns typed digits into channel tuning. addNumber appends digits to currentNumber and
 * pushes the parsed value into actionsFlow. A debounced collector started in init waits for three
 * quiet seconds, then confirmSearch tunes to that number and resets both.
 */
package com.velvenor.xplus.ui.home

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.velvenor.xplus.domain.useCase.AccessErrorsUseCase
import com.velvenor.xplus.domain.useCase.AccessMediaPlayerUseCase
import com.velvenor.xplus.ui.exoPlayer.ExoPLayerController
import com.velvenor.xplus.ui.navigation.NavigationViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class HomeViewModel(
    context: Application,
    private val navigationViewModel: NavigationViewModel,
    private val accessMediaPlayerUseCase: AccessMediaPlayerUseCase,
    accessErrorsUseCase: AccessErrorsUseCase,
) : ViewModel() {
    /**
     * Digits typed so far, at most four; they are parsed only after a digit has been appended, so
     * the text is never empty when parsed.
     */
    var currentNumber = mutableStateOf("")
    /**
     * Holds the latest parsed number, -1 after an overflow reset, or null while idle; because it
     * is a StateFlow, setting the same value again emits nothing.
     */
    private val actionsFlow: MutableStateFlow<Int?> = MutableStateFlow(null)
    private val liveSectionController = navigationViewModel.liveSectionTvController
    private val drawerController = navigationViewModel.drawerController
    private val extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
    private val defaultHttpDataSourceFactory: DefaultHttpDataSource.Factory =
        DefaultHttpDataSource.Factory()
            .setUserAgent("${navigationViewModel.lastUid}- 1")


    /**
     * Before opening the drawer from the player, it calls selectCategoryOfChannel and
     * scrollToChannel so the drawer opens on that state.
     */
    val controller = ExoPLayerController(ExoPlayer.Builder(
        context, DefaultRenderersFactory(context).setExtensionRendererMode(extensionRendererMode)
            .setMediaCodecSelector(MediaCodecSelector.DEFAULT)
    ).setMediaSourceFactory(ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory))
        .build(),
        accessMediaPlayerUseCase,
        accessErrorsUseCase,
        liveSectionController.playableFlow,
        mutableStateOf(false),
        navigationViewModel.drawerController.isDrawerVisible(),
        { liveSectionController.playPrevChannel() },
        { liveSectionController.playNextChannel() },
        HomeViewModelController(
            liveSectionController
        ),
        drawerOpen = {
            liveSectionController.selectCategoryOfChannel()
            liveSectionController.scrollToChannel()
            drawerController.openDrawer()
        })

    /**
     * The number listener starts last, after the scroll and the requests for categories and
     * channels.
     */
    init {
        navigationViewModel.liveSectionTvController.scrollToIndex()
        refreshLiveSection()
        listenOnNumbers()
    }

    fun listenOnEvents() {

    }

    /**
     * Keeps at most four digits: with "1234" typed, a fifth digit is dropped, the text clears and
     * -1 is emitted, which replaces the pending 1234. Typing "0" then "7" emits 0 then 7, since
     * toInt ignores leading zeros.
     */
    fun addNumber(num: Int) {
        viewModelScope.launch {
            if (currentNumber.value.length > 3) {
                currentNumber.value = ""
                actionsFlow.emit(-1)
            } else {
                currentNumber.value = currentNumber.value + num
                actionsFlow.emit(currentNumber.value.toInt())
            }
        }
    }


    private fun refreshLiveSection() {
        liveSectionController.getCategories()
        liveSectionController.refreshChannels()
    }

    fun listenOnNumbers() {
        viewModelScope.launch {
            // Tune to the typed channel number once input pauses for 3 seconds
            actionsFlow.debounce(3000).collect {
                // An overflow reset never tunes anything.
                if (it == -1) return@collect
                // Skips a null (the initial one, or the reset after tuning), which the debounce
                // passes through after three seconds with no input.
                if (actionsFlow.value == null) return@collect
                // Typing 1 then 2 within three seconds delivers only 12 here, because debounce
                // drops the earlier value.
                confirmSearch()
            }
        }
    }

    private fun confirmSearch() {
        // Guards toInt, which throws NumberFormatException on an empty string.
        if (currentNumber.value == "") return
        val number = currentNumber.value.toInt()
        // Cleared before tuning so the next digits start a new number, and the same number tunes again.
        currentNumber.value = ""
        actionsFlow.value = null
        navigationViewModel.liveSectionTvController.tryPlayChannelFromNumber(number)

    }

    /**
     * Releases the player this view model created once it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        controller.destroy()
    }
}
