/*
 * Drives the launched app with key events and checks the player, the backend's records and the
 * stored preferences. playing() reads the URI of the live section's current media item. idleUntil
 * advances simulated time until the backend or player reaches the expected state. Moving the
 * scenario to CREATED and back to RESUMED stops and restarts the activity, which sends queued data
 * and triggers reloads.
 */
package com.velvenor.xplus

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.KeyEvent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.velvenor.xplus.domain.repo.Repository
import com.velvenor.xplus.services.EpgForegroundService
import com.velvenor.xplus.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LiveTvTest : AppTest() {
    /**
     * Resolved on every access from the drawer's current back stack entry, so after a reload it
     * can be a new instance.
     */
    private val home get() = sectionViewModel<HomeViewModel>()
    /**
     * Null while the player has no media item.
     */
    private fun playing() = home.controller.player.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun aStoredCodePassesLoadingToTheLiveList_andEnterSelectsAChannelAsDpadCentre() {
        launchToLiveList()
        withActivity {
            // Reaching the live list started EpgForegroundService; Robolectric records the start
            // without running it.
            val service = shadowOf(it.application).nextStartedService
            assertEquals(EpgForegroundService::class.java.name, service.component!!.className)
        }
        compose.onNodeWithText("Sports").assertExists()
        // Enter plays the first channel, id 101, just as the centre key would.
        press(KeyEvent.KEYCODE_ENTER)
        idleUntil { playing() == backend.baseUrl + "live/101.ts" }
    }

    @Test
    fun digitsTuneAChannelByNumber_andAnUnknownNumberChangesNothing() {
        launchToLiveList()
        press(KeyEvent.KEYCODE_9)
        press(KeyEvent.KEYCODE_9)
        // 99 matches no channel; four simulated seconds pass and still nothing plays.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(playing())
        press(KeyEvent.KEYCODE_1)
        press(KeyEvent.KEYCODE_0)
        // Digits 1 then 0 form number 10, which tunes channel 201.
        idleUntil { playing() == backend.baseUrl + "live/201.ts" }
        press(KeyEvent.KEYCODE_2)
        // A lone 2 tunes number 2, channel 102.
        idleUntil { playing() == backend.baseUrl + "live/102.ts" }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // Down moves from number 2 to the next channel in the list, number 10, which is channel
        // 201.
        idleUntil { playing() == backend.baseUrl + "live/201.ts" }
        // The same number again tunes again.
        press(KeyEvent.KEYCODE_2)
        idleUntil { playing() == backend.baseUrl + "live/102.ts" }
    }

    @Test
    fun aLongPressTogglesAFavourite_theWorkerSendsIt_andFavoritesListsIt() {
        launchToLiveList()
        // Down with FLAG_LONG_PRESS and then up marks the first channel favourite without playing
        // it.
        key(KeyEvent.KEYCODE_DPAD_CENTER, flags = KeyEvent.FLAG_LONG_PRESS)
        key(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP)
        assertTrue(koin<Repository>().channels.first().isFavoriteState.value)
        assertNull(playing())
        // Counts destructions, to show that the move to CREATED below stops the activity without
        // destroying it.
        var destroyed = 0
        withActivity { it.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) { destroyed++ }
        }) }
        scenario.moveToState(Lifecycle.State.CREATED)
        // While the activity is stopped, the favourite reaches the backend as exactly {101}.
        idleUntil { backend.account(code).favourites == setOf(101) }
        assertEquals(0, destroyed)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // After resuming, the Favorites section lists the channel.
        openSection("Favorites")
        waitForText("News One")
    }

    @Test
    fun anEpgArchiveEntryPlaysItsOwnUrl() {
        launchToLiveList()
        // The service is built and started by hand, because the recorded start did not run it.
        Robolectric.buildService(EpgForegroundService::class.java).create().startCommand(0, 0)
        idleUntil { koin<Repository>().channels.first().epgs.isNotEmpty() }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        compose.onNodeWithText("Morning News", substring = true).performClick()
        // The archive entry plays from its own url under archive/101/, not from the live url.
        idleUntil { playing()!!.startsWith(backend.baseUrl + "archive/101/") }
        // Playing an archive entry turns on the player's controller state.
        assertTrue(home.controller.hasController.value)
    }

    @Test
    fun aFailingStreamIsReportedOnce_andThePlayerPausesAfterItsRetries() {
        launchToLiveList()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val player = home.controller.player
        // Centre plays channel 101; two-second steps give the failing stream time to exhaust its
        // retries until the player stops wanting to play.
        idleUntil(Duration.ofSeconds(2)) { !player.playWhenReady }
        // The errors and IP URLs come from the remote config, fetched when the app starts again.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // Waits until the restart has stored the errors URL from the remote config.
        idleUntil { helper.errorsUrl != null }
        scenario.moveToState(Lifecycle.State.CREATED)
        idleUntil { backend.errors.isNotEmpty() }
        // Stopping again sends the collected errors as exactly one bulk, holding one error for the
        // live/101 url.
        val bulk = backend.errors.single()
        assertEquals("127.0.0.1", bulk.getString("ip"))
        assertEquals(1, bulk.getJSONArray("errors").length())
        assertEquals(backend.baseUrl + "live/101.ts", bulk.getJSONArray("errors").getJSONObject(0).getString("url"))
    }

    @Test
    fun holdingCentreOnAFavouriteRemovesItWithoutPlayingIt() {
        // Added before launch, so the favourites list loads with channel 101 in it.
        backend.account(code).favourites.add(101)
        launchToLiveList()
        openSection("Favorites")
        waitForText("News One")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        key(KeyEvent.KEYCODE_DPAD_CENTER, flags = KeyEvent.FLAG_LONG_PRESS, repeat = 1)
        // Down, then a repeat carrying the long press flag, then up removes the favourite.
        key(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP)
        compose.waitForIdle()
        assertEquals(false, koin<Repository>().channels.first().isFavoriteState.value)
        // No playable was set, so the press did not play the channel.
        assertNull(navigation.favoriteSectionController.playableFlow.value)
    }

    @Test
    fun aPlayingChannelGoneAfterAReloadIsReported() {
        launchToLiveList()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        idleUntil { playing() == backend.baseUrl + "live/101.ts" }
        backend.account(code).lockedCategories.add(1)
        // Locking category 1 and raising dataVersion makes the next start reload the data without
        // the playing channel.
        backend.dataVersion = 1
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // The helper's version reaching 1 shows that the reload has run.
        idleUntil { helper.dataVersion == 1 }
        // The new live section's player takes the playing channel, which the reload dropped.
        idleUntil { runCatching { home.controller.playableState.value != null }.getOrDefault(false) }
        scenario.moveToState(Lifecycle.State.CREATED)
        // The next stop sends an error bulk that names the NoSuchElementException raised for the
        // missing channel.
        idleUntil { backend.errors.any { bulk -> bulk.getJSONArray("errors").toString().contains("NoSuchElementException") } }
    }
}
