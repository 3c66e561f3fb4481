/*
 * Builds the player controller for the favorites screen. The player is an ExoPlayer that prefers
 * extension renderers and loads progressive streams over HTTP, and it is driven by the favorites
 * section's playable flow and its previous and next channel actions. On creation it resets EPG
 * state when there are no favorite channels, and it destroys the controller when the view model is
 * cleared.
 */
package com.velvenor.xplus.ui.favorite

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.velvenor.xplus.domain.useCase.AccessErrorsUseCase
import com.velvenor.xplus.domain.useCase.AccessMediaPlayerUseCase
import com.velvenor.xplus.ui.exoPlayer.ExoPLayerController
import com.velvenor.xplus.ui.navigation.NavigationViewModel
import org.koin.android.annotation.KoinViewModel

@KoinViewModel
class FavoriteViewModel(
    context: Application,
    navigationViewModel: NavigationViewModel,
    accessErrorsUseCase: AccessErrorsUseCase,
    private val accessMediaPlayerUseCase: AccessMediaPlayerUseCase
) : ViewModel() {
    private val favoriteSectionController = navigationViewModel.favoriteSectionController

    /**
     * Runs before the player fields below are initialized; when there are no favorite channels it
     * drops EPG data and the selected channel before checkIfEmpty is called.
     */
    init {
        if (favoriteSectionController.channels.value.isEmpty()) {
            favoriteSectionController.channelsEpgs.value = mapOf()
            favoriteSectionController.epgSelectedChannel.value = null
        }
        navigationViewModel.favoriteSectionController.checkIfEmpty()

    }

    private val extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
    /**
     * Every HTTP request from this player sends a user agent made of lastUid followed by "- 1".
     */
    private val defaultHttpDataSourceFactory: DefaultHttpDataSource.Factory =
        DefaultHttpDataSource.Factory()
            .setUserAgent("${navigationViewModel.lastUid}- 1")
    val drawerController = navigationViewModel.drawerController

    /**
     * The controller is created by this view model, so it is destroyed along with it.
     */
    override fun onCleared() {
        Log.d("FavoriteViewModel", "clear fav view model")
        super.onCleared()
        controller.destroy()
    }

    /**
     * Property initializers run in declaration order, so this one relies on the renderer mode, the
     * data source factory and drawerController above already being set.
     */
    val controller: ExoPLayerController = ExoPLayerController(ExoPlayer.Builder(
        context, DefaultRenderersFactory(context).setExtensionRendererMode(extensionRendererMode)
            .setMediaCodecSelector(MediaCodecSelector.DEFAULT)
    ).setMediaSourceFactory(ProgressiveMediaSource.Factory(defaultHttpDataSourceFactory))
        .build(),
        accessMediaPlayerUseCase,
        accessErrorsUseCase,
        favoriteSectionController.playableFlow,
        mutableStateOf(false),
        navigationViewModel.drawerController.isDrawerVisible(),
        { favoriteSectionController.playPrevChannel() },
        { favoriteSectionController.playNextChannel() },
        FavoriteViewModelController(
            favoriteSectionController
        ),
        drawerOpen = { drawerController.openDrawer() })
}
