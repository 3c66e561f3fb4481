/*
 * Holds a lifecycle observer so that when a Compose DisposableEffect leaves composition, dispose
 * removes that observer from the owner's lifecycle.
 */
package com.velvenor.xplus.ui.exoPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ExoPlayerScreenDisposable(
    private val lifecycleOwner: LifecycleOwner, private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
