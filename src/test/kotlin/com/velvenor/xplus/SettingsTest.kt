package com.velvenor.xplus

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTest() {
    private fun openSettings() {
        launchToLiveList()
        openSection("Settings")
        waitForText("Automatic sync")
    }

    private fun click(text: String) {
        waitForText(text)
        // Several nodes may show the same text, so the last one is clicked, where a single-node
        // lookup would fail on the duplicate.
        compose.onAllNodesWithText(text).onLast().performClick()
        compose.waitForIdle()
    }

    /**
     * The index counts only nodes that accept text, in tree order.
     */
    private fun type(field: Int, text: String) =
        compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)

    private fun settingsRequests() = backend.requests.count { it.first == "/api/mobile/qr_codes" }

    @Test
    fun automaticSyncAndLiteModeToggle() {
        openSettings()
        val before = settingsRequests()
        click("Automatic sync")
        assertEquals(true, helper.autoSync)
        // Expects exactly one further qr_codes request after sync is switched on; waiting on the
        // count avoids racing that request.
        idleUntil { settingsRequests() == before + 1 }
        click("Automatic sync")
        assertEquals(false, helper.autoSync)
        click("Lite mode")
        assertTrue(helper.liteMode)
    }

    @Test
    fun changePasswordRefusesAMismatch_andStoresAGoodOneOnTheServer() {
        openSettings()
        click("Change password")
        type(0, "0000")
        type(1, "1234")
        type(2, "9999")
        click("Save")
        assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast())
        type(2, "1234")
        click("Save")
        idleUntil { helper.categoryPassword == "1234" }
        // The backend value is checked too, so the new password must have reached the server and
        // not only the helper.
        assertEquals("1234", backend.account(code).categoryPassword)
    }

    @Test
    fun lockedCategoriesOpenWithTheRightPasswordOnly_andSavingLocksReachesTheServer() {
        openSettings()
        click("Locked categories")
        type(0, "9999")
        click("OK")
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        type(0, "0000")
        click("OK")
        click("Sports")
        click("Save")
        idleUntil { backend.account(code).lockedCategories == setOf(2) }
    }
}
