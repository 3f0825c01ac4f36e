// Stand-in for SceneView (not served): a camera placeholder; onSessionUpdated on each Compose frame.
package io.github.sceneview.ar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.google.android.filament.Engine
import com.google.ar.core.*
import io.github.sceneview.loaders.ModelLoader

@Composable
fun ARScene(modifier: Modifier, engine: Engine, modelLoader: ModelLoader, sessionConfiguration: (Session, Config) -> Unit, onSessionUpdated: (Session, Frame) -> Unit) {
    val context = LocalContext.current
    val session = remember { Session(context).apply { configure(Config(this).also { sessionConfiguration(this, it) }) } }
    val onUpdate by rememberUpdatedState(onSessionUpdated)
    // Draws only a dark gray box, where SceneView's ARScene renders the camera image and models.
    Box(modifier.background(Color.DarkGray))
    LaunchedEffect(session) { while (true) withFrameNanos { onUpdate(session, session.update()) } }
}
