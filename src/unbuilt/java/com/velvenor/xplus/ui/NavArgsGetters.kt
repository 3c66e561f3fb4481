/*
 * Resolves a destination's typed navigation arguments from a SavedStateHandle or a
 * NavBackStackEntry. The reified extensions pass the class to one of two lookups that compare it
 * against known argument classes. Only SearchPlayerScreenDestination.NavArgs is matched.
 */
package com.velvenor.xplus.ui

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavBackStackEntry

import com.velvenor.xplus.ui.destinations.SearchPlayerScreenDestination

/**
 * Gets the navigation arguments passed to this destination.
 */
inline fun <reified T : Any> SavedStateHandle.navArgs(): T =
    navArgs(T::class.java, this)

/**
 * Gets the navigation arguments passed to this destination.
 */
inline fun <reified T : Any> NavBackStackEntry.navArgs(): T =
    navArgs(T::class.java, this)

@PublishedApi
internal fun <T> navArgs(argsClass: Class<T>, argsContainer: SavedStateHandle): T {
    when {
        argsClass == SearchPlayerScreenDestination.NavArgs::class.java -> {
            return SearchPlayerScreenDestination.argsFrom(argsContainer) as T
        }

    }

    // Any unmatched class throws IllegalStateException.
    error("Class $argsClass is not a navigation arguments class!")
}

@PublishedApi
internal fun <T> navArgs(argsClass: Class<T>, argsContainer: NavBackStackEntry): T {
    when {
        argsClass == SearchPlayerScreenDestination.NavArgs::class.java -> {
            return SearchPlayerScreenDestination.argsFrom(argsContainer) as T
        }

    }

    error("Class $argsClass is not a navigation arguments class!")
}
