/*
 * Pinch gestures multiply a shared scale state by each event's zoom factor, clamped by zoomBy.
 */
package com.seldavo.app.ui.ar

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Input handler: pinch-to-zoom on the AR view scales the virtual object. */
internal class TransformGestureHandler(
    private val userScale: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Pan, rotation and centroid are ignored; a zoom of exactly 1 leaves the state untouched.
        detectTransformGestures { _, _, zoom, _ ->
            if (zoom != 1f) userScale.zoomBy(zoom)
        }
    }
}

/**
 * Clamps the product into 0.15 to 8, so scale 6 times zoom 1.5 gives 9, stored as 8.
 */
internal fun MutableFloatState.zoomBy(zoom: Float) { floatValue = (floatValue * zoom).coerceIn(0.15f, 8f) }
