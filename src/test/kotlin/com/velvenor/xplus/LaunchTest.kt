package com.velvenor.xplus

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

/** The app's start (the README's start command): the stand-in backend and MainActivity. */
class LaunchTest : AppTest() {
    @Test
    fun startsAtTheLoginScreen() {
        launch()
        waitForText("Active Code")
        compose.onNodeWithText("Version 1.0.0").assertIsDisplayed()
    }
}
