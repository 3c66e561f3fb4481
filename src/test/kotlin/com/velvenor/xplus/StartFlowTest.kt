package com.velvenor.xplus

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class StartFlowTest : AppTest() {
    private fun loginRequests() = backend.requests.filter { it.first == "/api/active-codes/actions/get-data" }

    /**
     * Drops the activity to CREATED and back to RESUMED without recreating it, so whatever the app
     * does on resume runs again against the backend's current flags.
     */
    private fun restart() {
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun anEmptyCodeToastsAndSendsNothing() {
        launch()
        waitForText("Login")
        compose.onNodeWithText("Login").performClick()
        compose.waitForIdle()
        assertEquals("Active code can't be empty", ShadowToast.getTextOfLatestToast())
        assertTrue(loginRequests().isEmpty())
    }

    @Test
    fun aCodeIsRefusedWithTheServerMessage() {
        launch()
        waitForText("Login")
        compose.onNode(hasSetTextAction()).performTextInput("ABC-123")
        compose.onNodeWithText("Login").performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "This active code is not valid" }
        // The login request must have been sent once, with the typed code as its only code
        // parameter.
        assertEquals(listOf("ABC-123"), loginRequests().single().second["code"])
        assertNull(helper.activeCode)
        waitForText("Login")
    }

    @Test
    fun theReviewFlagHidesTheContent() {
        backend.inReview = true
        launch()
        waitForText("Login")
        restart()
        idleUntil { helper.isInReview() }
        // Recreating after the flag is stored shows the screen as built in review mode, where no
        // Login text may appear.
        scenario.recreate()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("Login").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aNewerDataVersionReloadsThroughTheLoadingScreen() {
        launchToLiveList()
        val liveLoads = { backend.requests.count { it.first == "/api/mobile/get-live-streams" } }
        assertEquals(1, liveLoads())
        backend.dataVersion = 1
        restart()
        // After dataVersion is set to 1, one resume must fetch live streams a second time.
        idleUntil { liveLoads() == 2 }
        waitForText("News One")
        assertEquals(1, helper.dataVersion)
        assertNotNull(backend.account(code).encryptionData)
    }
}
