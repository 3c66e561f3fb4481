package com.ramcosta.composedestinations.spec

import androidx.lifecycle.SavedStateHandle

/**
 * Base interface for destinations that do not have arguments but are Activity destinations.
 */
interface DirectionActivityDestinationSpec : ActivityDestinationSpec<Unit>, DirectionDestinationSpec {

    /**
     * These destinations take no arguments, so nothing is read from the handle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle) { }
}
