/*
 * A shared callback that ignores any layout coordinates passed to it.
 */
package com.velvenor.xplus.ui.exoPlayer

import androidx.compose.ui.layout.LayoutCoordinates

val LayoutCoordinatesListener: (LayoutCoordinates) -> Unit = { }
