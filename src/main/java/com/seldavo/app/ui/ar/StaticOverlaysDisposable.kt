/*
 * Disposal hook that detaches the anchor of each stored overlay and then empties the shared
 * overlay map.
 */
package com.seldavo.app.ui.ar

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateMap

class StaticOverlaysDisposable(
    private val staticOverlays: SnapshotStateMap<String, StaticOverlay>,
) : DisposableEffectResult {
    override fun dispose() {
        // Each detach is wrapped, so one failing anchor does not stop the rest.
        staticOverlays.values.forEach { runCatching { it.anchor.detach() } }
        staticOverlays.clear()
    }
}
