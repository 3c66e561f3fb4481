/*
 * Plays a stream of Playable items on one ExoPlayer and exposes Compose state for the UI. A
 * main-thread coroutine collects playableFlow. For each non-null item it resets speed and the
 * error count, and resolves a URL: the item's own for EPG items, otherwise one looked up by
 * channel id. It then loads that URL and shows the info bar for five seconds. A player listener
 * registered in init reports failures and schedules delayed retries. destroy cancels the
 * coroutines and releases the player.
 */
package com.velvenor.xplus.ui.exoPlayer

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.velvenor.xplus.domain.models.StreamError
import com.velvenor.xplus.domain.useCase.AccessErrorsUseCase
import com.velvenor.xplus.domain.useCase.AccessMediaPlayerUseCase
import com.velvenor.xplus.domain.useCase.GetChannelByIdUseCase
import com.velvenor.xplus.ui.uiDto.Playable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ExoPLayerController(
    val player: ExoPlayer,
    val accessMediaPlayerUseCase: AccessMediaPlayerUseCase,
    val accessErrorsUseCase: AccessErrorsUseCase,
    private val playableFlow: StateFlow<Playable?>,
    val hasController: MutableState<Boolean>,
    val drawerOpenState: MutableState<Boolean>,
    val onUp: () -> Unit = {},
    val onDown: () -> Unit = {},
    val onRequestBack: () -> Unit = {},
    val onRight: () -> Unit = {},
    val drawerOpen: () -> Unit
) : KoinComponent {
    // Shared by the collector, which resets it to 0 for each new item, and by tryAgain, which
    // increments it after each retry. The error listener reads it.
    private var errorsCount = 0
    val playableState = mutableStateOf<Playable?>(null)
    val useCase: GetChannelByIdUseCase by inject()
    val isInfoBarAppears = mutableStateOf(value = true)
    private val controllerScope = CoroutineScope(Dispatchers.Main)
    private var infoBarJob = controllerScope.launch { }
    // Starts at construction; a StateFlow emits its current value first, so the current item plays
    // immediately. Null items are skipped.
    private var job: Job = controllerScope.launch {
        playableFlow.collect {
            try {
                val item = it ?: return@collect
                // Items that have EPG get the player controller and use their stored URL directly.
                hasController.value = item.isEpg
                playableState.value = item
                player.setPlaybackSpeed(1f)
                errorsCount = 0
                player.playWhenReady = true
                player.prepare()
                Log.d("ExoPLayerController", "prepare")
                val url = if (item.isEpg) {
                    item.url
                } else {
                    accessMediaPlayerUseCase.getChannelUrlFromId(item.channelId)
                }
                Log.d("ExoPLayerController", "url: $url")
                Log.d("ExoPLayerController", "item url: ${item.url}")
                player.setMediaItem(MediaItem.fromUri(url))
                player.playWhenReady = true

                showInfoBar()

            } catch (ex: Throwable) {
                Log.e("ExoPLayerController", "can't play $it", ex)
                // Only live (non-EPG) items are reported. A null item gives null, which is not
                // false, so nothing is sent.
                if (it?.isEpg == false) accessErrorsUseCase.invoke(StreamError(ex.toString(), it.url))
            }


        }
    }


    // Reports only the first failure of a live stream, then retries up to three times before pausing.
    private fun catchPlayerErrors() {
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                if (errorsCount < 1) {

                    // Uses the flow's current item, not playableState, to decide whether to report
                    // and which URL to send.
                    playableFlow.value?.let {
                        if (!it.isEpg) {
                            accessErrorsUseCase.invoke(
                                StreamError(
                                    findErrorReason(error.stackTraceToString()),
                                    playableFlow.value!!.url
                                )
                            )
                        }
                    }

                }
                // errorsCount becomes 1, 2 and 3 as retries finish. Once three retries have run,
                // the next error pauses playback instead.
                if (errorsCount < 3) {
                    tryAgain()
                } else {
                    player.pause()
                }
            }
        })
    }

    // Takes the text from the first "Caused by" to 20 characters past the next "Response code". A
    // missing "Caused by" gives index -1, so substring throws and the whole trace is returned.
    private fun findErrorReason(error: String): String {
        return try {
            val causedTxt = "Caused by"


            error.substring(
                error.indexOf(causedTxt),
                error.indexOf(
                    "Response code",
                    error.indexOf(causedTxt)
                ) + 20
            )
        } catch (ex: Throwable) {
            error
        }
    }

    private fun tryAgain() {
        controllerScope.launch {
            // Waits 10 seconds, then re-prepares the media item already set on the player.
            delay(10000)
            player.prepare()
            player.playWhenReady = true
            errorsCount++
        }
    }

    fun showInfoBar() {
        isInfoBarAppears.value = true
        // Cancelling the previous timer means each call restarts the five-second countdown.
        infoBarJob.cancel()
        infoBarJob = controllerScope.launch(Dispatchers.IO){
            delay(5000)
            // The Compose state is written back on the main thread.
            withContext(Dispatchers.Main){
                isInfoBarAppears.value = false
            }
        }
    }

    init {
        catchPlayerErrors()
    }

    fun requestNewUrl(url: String) {
        // Decodes percent-encoding. playableState and errorsCount are left unchanged.
        val url = Uri.decode(url)
        player.setMediaItem(MediaItem.fromUri(url))
        player.playWhenReady = true
    }

    fun destroy() {
        Log.d("ExoPLayerController", "player destroyed")
        // The collector is cancelled along with every other coroutine before the player is
        // released.
        job.cancel()
        controllerScope.cancel()
        player.release()
    }
}
