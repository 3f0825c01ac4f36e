package com.seldavo.app.ui.ar

import android.graphics.Bitmap
import com.google.android.filament.gltfio.FilamentInstance
import com.google.ar.core.Anchor

/**
 * Static content placed at an [Anchor].
 *
 * - [Image] holds a bitmap and its width and height.
 * - [Model] holds a model's [FilamentInstance] and the marker's width and height.
 */
sealed interface StaticOverlay {
    /**
     * Every variant exposes its anchor, so placement code can read it without matching the
     * subtype.
     */
    val anchor: Anchor

    data class Image(
        override val anchor: Anchor,
        val bitmap: Bitmap,
        val width: Float,
        val height: Float,
    ) : StaticOverlay

    /**
     * Stores the marker's dimensions, not the model's own size.
     */
    data class Model(
        override val anchor: Anchor,
        val modelInstance: FilamentInstance,
        val markerWidth: Float,
        val markerHeight: Float,
    ) : StaticOverlay
}
