/*
 * Declares the composition locals that carry the login state, the outer navigation controller and
 * the update flag down the UI tree, and hosts the outer navigation graph.
 */
package com.velvenor.xplus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.ramcosta.composedestinations.DestinationsNavHost
import com.velvenor.xplus.ui.destinations.LoadingScreenDestination
import com.velvenor.xplus.ui.destinations.LoginScreenDestination
import com.velvenor.xplus.ui.destinations.NavGraphs

/**
 * Defaults to false, so with no provider in scope the host starts at the login screen.
 */
val LocalUserLoginStateProvider = compositionLocalOf { false }
/**
 * Reading this with no provider in scope throws, so the outer controller must be provided above
 * any reader.
 */
val LocalAppNavControllerProvider = compositionLocalOf<NavHostController> { error("No outer NavController") }
val LocalUpdateStateProvider = compositionLocalOf { false }

/**
 * The outer nav host: it starts at the loading screen when a code is stored, else at the login screen.
 */
@Composable
fun ActivityContentHost(navController: NavHostController) {
    val isLoggedIn = LocalUserLoginStateProvider.current
    // Remembered without a key, so the start route is fixed at first composition even if the login
    // state changes later.
    val startRoute = remember { if (isLoggedIn) LoadingScreenDestination else LoginScreenDestination }
    DestinationsNavHost(navGraph = NavGraphs.outer, navController = navController, startRoute = startRoute)
}
