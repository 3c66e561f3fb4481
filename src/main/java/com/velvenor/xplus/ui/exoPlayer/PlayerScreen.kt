/*
 * Shows playback full screen through a SurfaceView bound to the controller's player. The section's
 * list composable draws over the surface while the section marks the list open, and an info bar at
 * the bottom names the playing channel. A lifecycle observer pauses the player on stop and resumes
 * it on start, but only when something is loaded. Remote keys reach the surface only while it
 * holds focus, and it asks for focus again each time the list closes. The back handler here is
 * active only while the list is closed; while the list is open, back falls through to other
 * handlers.
 */
package com.velvenor.xplus.ui.exoPlayer

import android.view.KeyEvent
import android.view.SurfaceView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.tv.material3.Text
import com.velvenor.xplus.ui.navigation.ChannelListController
import com.velvenor.xplus.ui.theme.black

/**
 * The player full screen with the channel list over it while the list is open. On the player: up
 * and down change the channel, left opens the drawer, right runs onRight, back and centre open the
 * list (centre pauses or resumes an EPG archive, which shows its controls instead).
 */
@Composable
fun PlayerScreen(controller: ExoPLayerController, section: ChannelListController, list: @Composable () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the lifecycle owner, so a new owner gets a new observer;
    // ExoPlayerScreenDisposable is this effect's dispose result and receives the same owner and
    // observer.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) controller.player.pause()
            // Resuming only when a playable is set keeps a return to the app from starting a
            // player that has nothing chosen.
            if (event == Lifecycle.Event.ON_START && controller.playableState.value != null) controller.player.play()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ExoPlayerScreenDisposable(lifecycleOwner, observer)
    }
    val focusRequester = remember { FocusRequester() }
    BackHandler(enabled = !section.isListOpened.value) { controller.onRequestBack() }
    Box(modifier = Modifier.fillMaxSize().background(black)) {
        AndroidView(
            factory = { context -> SurfaceView(context).also { controller.player.setVideoSurfaceView(it) } },
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned(LayoutCoordinatesListener)
                .pointerInput(Unit) { awaitPointerEventScope { consumePointerEvents() } }
                .focusRequester(focusRequester)
                .onKeyEvent {
                    // Only key-down events count, and nothing is handled while the drawer is open;
                    // returning false lets the event travel on to ancestors, such as HomeScreen's
                    // digit handler.
                    if (it.type != KeyEventType.KeyDown || controller.drawerOpenState.value) return@onKeyEvent false
                    when (it.nativeKeyEvent.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> controller.onUp()
                        KeyEvent.KEYCODE_DPAD_DOWN -> controller.onDown()
                        KeyEvent.KEYCODE_DPAD_LEFT -> controller.drawerOpen()
                        KeyEvent.KEYCODE_DPAD_RIGHT -> controller.onRight()
                        // While hasController is set, centre flips playWhenReady, e.g. from true
                        // to false, which pauses the archive; otherwise centre does the same as
                        // back.
                        KeyEvent.KEYCODE_DPAD_CENTER -> if (controller.hasController.value) {
                            controller.player.playWhenReady = !controller.player.playWhenReady
                        } else {
                            controller.onRequestBack()
                        }
                        else -> return@onKeyEvent false
                    }
                    // Each key handled above is consumed here, so ancestors never see it.
                    true
                }
                .focusable()
        )
        if (section.isListOpened.value) {
            list()
        } else {
            // Closing the list brings this branch back into composition, so the effect runs again
            // and the surface takes back key focus.
            LaunchedEffect(Unit) { focusRequester.requestFocus() }
        }
        val playable = controller.playableState.value
        // The bar needs a loaded playable and shows while either the info bar flag or the archive
        // controls flag is set.
        if (playable != null && (controller.isInfoBarAppears.value || controller.hasController.value)) {
            // The name is looked up only in the section's current channel list, so a playing
            // channel outside that list leaves the text empty.
            val channel = section.channels.value.find { it.channelId == playable.channelId }
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color(0xCC000000))
                    .padding(16.dp)
            ) {
                Text(text = channel?.let { "${it.number}  ${it.streamTitle}" } ?: "", color = Color.White)
                if (controller.hasController.value) {
                    Text(text = "Archive: centre pauses and resumes", color = Color.White)
                }
            }
        }
    }
}
