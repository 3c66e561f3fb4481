/*
 * Hosts the app's TV user interface in one activity and tracks user input. The view model and the
 * outer nav controller are lateinit fields assigned only inside composition, so onStart and update
 * depend on the content having been composed first. Key events and long presses raise a shared
 * counter flow, and a layout listener keeps a keyboard-visibility flow current. A network-status
 * overlay is drawn over the main content, and UploadWorker.sendRequest runs on every stop.
 */
package com.velvenor.xplus

import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.BaseInputConnection
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.Surface
import coil.Coil
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.velvenor.xplus.common.utils.ConnectivityObserver
import com.velvenor.xplus.common.utils.NetworkObserver
import com.velvenor.xplus.services.UploadWorker
import com.velvenor.xplus.ui.destinations.LoadingScreenDestination
import com.velvenor.xplus.ui.theme.XplusTheme
import com.ramcosta.composedestinations.navigation.navigate
import com.xgoldnnapp.app.R
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.androidx.compose.koinViewModel

class MainActivity : ComponentActivity() {
    // Counts key events
    val eventsCounterFlow = MutableStateFlow(Long.MIN_VALUE)
    /**
     * Built in onCreate before setContent, so the key handler can always use it.
     */
    lateinit var inputConnection: BaseInputConnection

    /**
     * Written by the global layout listener from detectKeyboardVisibility; it is true only while
     * the IME inset is visible.
     */
    val isKeyboardOpenedFlow =
        MutableStateFlow(
            false
        )
    lateinit var activityOuterNavController: NavHostController
    lateinit var mainViewModel: MainViewModel
    /**
     * Needs activityOuterNavController to be set by composition first; an earlier call throws
     * UninitializedPropertyAccessException.
     */
    fun update() {
        activityOuterNavController.popBackStack() // Pop the current destination
        activityOuterNavController.navigate(LoadingScreenDestination())
    }

    override fun onStart() {
        super.onStart()
        try {
            // Catching Throwable also swallows any failure thrown by checkRemoteConfig itself.
            mainViewModel.checkRemoteConfig()
        } catch (e: Throwable) {
            // Ignored, e.g. before the view model has been created
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inputConnection = BaseInputConnection(window.decorView, true)
        // Stops the screen from sleeping while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent {
            XplusTheme {
                // Reassigned each time this block recomposes.
                mainViewModel = koinViewModel<MainViewModel>()
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .onKeyEvent { keyEvent ->
                            eventsCounterFlow.value += 1

                            // Forward Enter as DPAD center
                            if (keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                                // Only the key code changes, and the action is copied, so both the
                                // down and the up of Enter become DPAD center events.
                                inputConnection.sendKeyEvent(
                                    KeyEvent(
                                        keyEvent.nativeKeyEvent.downTime,
                                        keyEvent.nativeKeyEvent.eventTime,
                                        keyEvent.nativeKeyEvent.action,
                                        KeyEvent.KEYCODE_DPAD_CENTER,
                                        keyEvent.nativeKeyEvent.repeatCount,
                                        keyEvent.nativeKeyEvent.metaState,
                                        keyEvent.nativeKeyEvent.deviceId,
                                        keyEvent.nativeKeyEvent.scanCode,
                                        keyEvent.nativeKeyEvent.flags
                                    )
                                )
                                // Returning true consumes the original Enter, while other keys
                                // return false and keep propagating.
                                return@onKeyEvent true
                            }
                            false
                        }
                ) {
                    val outerNavController = rememberNavController()
                    // Kept in a field so that update can navigate outside composition.
                    activityOuterNavController = outerNavController

                    // When isInReview returns true, the Surface stays empty.
                    if(!mainViewModel.preferencesHelper.isInReview()){
                        CompositionLocalProvider(
                            LocalUserLoginStateProvider provides mainViewModel.userLoginState.value,
                            LocalAppNavControllerProvider provides outerNavController,
                            LocalUpdateStateProvider provides mainViewModel.isUpdated().value
                        ) {
                            ActivityContentHost(outerNavController)
                        }
                    }
                }
                // Placed after the Surface in the theme, so it draws on top, with its contents
                // aligned to the right.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = AbsoluteAlignment.Right
                ) {
                    val status = NetworkObserver(this@MainActivity).observer()
                        .collectAsState(initial = ConnectivityObserver.Status.Unavailable).value
                    // Because the initial status is Unavailable, the image shows until the
                    // observer emits its first status.
                    if (status == ConnectivityObserver.Status.Unavailable) {
                        val imagePainter = rememberAsyncImagePainter(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(R.drawable.no_internet)
                                .build(),
                            imageLoader = Coil.imageLoader(this@MainActivity)
                        )
                        Image(
                            painter = imagePainter,
                            contentDescription = null
                        )
                    }
                }
            }
            // Called from the composable content, after the theme block.
            detectKeyboardVisibility()
        }
    }
    private fun detectKeyboardVisibility() {
        val rootView = window.decorView.rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val insets = ViewCompat.getRootWindowInsets(rootView)
                    // A null insets object yields false.
                    isKeyboardOpenedFlow.value =
                        insets?.isVisible(WindowInsetsCompat.Type.ime()) == true
                }
            }
        )
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        // Long presses are counted in the same flow as the other key events before the default
        // handling runs.
        eventsCounterFlow.value += 1

        return super.onKeyLongPress(keyCode, event)

    }
    override fun onStop() {
        // The request is sent before super.onStop, on every stop of the activity.
        UploadWorker.sendRequest(applicationContext)

        super.onStop()
    }
}
