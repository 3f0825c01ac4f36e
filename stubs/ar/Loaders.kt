// Stand-in for SceneView (not served).
package io.github.sceneview.loaders

import android.content.Context
import com.google.android.filament.Engine
import com.google.android.filament.gltfio.FilamentInstance
import java.nio.Buffer

class ModelLoader(val engine: Engine, context: Context) {
    /**
     * Ignores the buffer; SceneView's loader parses it as a glTF model.
     */
    fun createModelInstance(buffer: Buffer) = FilamentInstance()
}
