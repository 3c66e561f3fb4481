package com.velvenor.xplus

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.ui.navigation.NavigationViewModel
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInBackend
import java.time.Duration

/**
 * Starts the stand-in backend and points the app's settings at it. The backend refuses every
 * active code, so tests that need the app behind the login store a code as a login would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    // Effects resume through a queued test dispatcher (on the main thread), as they would on a device.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())
    val backend = StandInBackend().start()
    val helper get() = LegacyPrefHelper(ApplicationProvider.getApplicationContext())
    lateinit var scenario: ActivityScenario<MainActivity>
    val code = "TEST-CODE"

    @Before
    fun pointAtBackend() {
        helper.baseUrl = backend.baseUrl
        helper.remoteConfigUrl = backend.baseUrl + "remote-config.json"
        WorkManagerTestInitHelper.initializeTestWorkManager(
            ApplicationProvider.getApplicationContext(),
            Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }

    @After
    fun stop() {
        backend.stop()
        stopKoin()
    }

    fun storeCode() {
        helper.activeCode = code
        helper.uid = "uid-1"
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitForText(text: String) = idleUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Stores a code, starts the app and waits for the live list that follows the loading screen. */
    fun launchToLiveList() {
        storeCode()
        launch()
        waitForText("News One")
    }

    inline fun <reified T> koin(): T = GlobalContext.get().get()

    val navigation get() = koin<NavigationViewModel>()

    fun withActivity(block: (MainActivity) -> Unit) = scenario.onActivity(block)

    fun key(code: Int, action: Int = KeyEvent.ACTION_DOWN, flags: Int = 0, repeat: Int = 0) = withActivity {
        it.dispatchKeyEvent(KeyEvent(0, 0, action, code, repeat, 0, 0, 0, flags))
    }

    fun press(code: Int) {
        key(code)
        key(code, KeyEvent.ACTION_UP)
        compose.waitForIdle()
    }

    /** A view model of the drawer's back stack entry (where the sections' view models live). */
    inline fun <reified T> sectionViewModel(): T {
        var store: ViewModelStore? = null
        withActivity { store = it.activityOuterNavController.currentBackStackEntry!!.viewModelStore }
        return store!!.keys().map { store!![it] }.filterIsInstance<T>().first()
    }

    /** Runs the main looper and the compose clock on, in steps of simulated time, until the condition holds. */
    fun idleUntil(step: Duration = Duration.ofMillis(200), condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(step)
            // Compose's global snapshot observer belongs to the first test of the JVM; send for it.
            Snapshot.sendApplyNotifications()
            compose.mainClock.advanceTimeBy(step.toMillis())
            Thread.sleep(20)
        }
        error("condition not met")
    }

    fun openSection(name: String) {
        navigation.drawerController.openDrawer()
        waitForText(name)
        compose.onAllNodesWithText(name).onFirst().performClick()
        compose.waitForIdle()
    }
}
