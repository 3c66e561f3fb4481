/*
 * Declares four argument-free destinations and the outer nav graph that holds them. Each
 * destination is a singleton whose route is its fixed base route, and its content composes one
 * screen, passing the host's nav controller where that screen takes one. The graph starts at the
 * login destination and finds destinations by route string. Each route must therefore be unique,
 * because associateBy keeps only the last entry for a repeated key. Since no destination takes
 * arguments, route and baseRoute are always the same string.
 */
package com.velvenor.xplus.ui.destinations

import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route
import com.velvenor.xplus.ui.LoadingScreen
import com.velvenor.xplus.ui.LockedCategoryScreen
import com.velvenor.xplus.ui.login.LoginScreen
import com.velvenor.xplus.ui.navigation.AppNavigationDrawer

// The @OuterNavGraph destinations, written as compose-destinations' generator would write them.

object LoginScreenDestination : DirectionDestinationSpec {
    /**
     * Calling the object returns the same singleton, so callers can write LoginScreenDestination()
     * as they would for a destination with arguments.
     */
    operator fun invoke() = this
    override val baseRoute = "login_screen"
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        LoginScreen(outerNavController = navController)
    }
}

object LoadingScreenDestination : DirectionDestinationSpec {
    operator fun invoke() = this
    override val baseRoute = "loading_screen"
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        LoadingScreen(navHostController = navController)
    }
}

object AppNavigationDrawerDestination : DirectionDestinationSpec {
    operator fun invoke() = this
    override val baseRoute = "app_navigation_drawer"
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        // No nav controller is passed here; AppNavigationDrawer gets its state from Koin through
        // its default parameters.
        AppNavigationDrawer()
    }
}

object LockedCategoryScreenDestination : DirectionDestinationSpec {
    operator fun invoke() = this
    override val baseRoute = "locked_category_screen"
    override val route = baseRoute

    @Composable
    override fun DestinationScope<Unit>.Content() {
        LockedCategoryScreen(navController = navController)
    }
}

object NavGraphs {
    val outer = object : NavGraphSpec {
        override val route = "outer"
        // Entering the outer graph always lands on the login screen first.
        override val startRoute: Route = LoginScreenDestination
        override val destinationsByRoute: Map<String, DestinationSpec<*>> = listOf(
            LoginScreenDestination,
            LoadingScreenDestination,
            AppNavigationDrawerDestination,
            LockedCategoryScreenDestination
        ).associateBy { it.route }
        // There are no nested graphs, so every screen of this host sits directly in
        // destinationsByRoute.
        override val nestedNavGraphs = emptyList<NavGraphSpec>()
    }
}
