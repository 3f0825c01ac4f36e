/*
 * Loads a static overlay for one anchored marker and stores it under its id only if that id is
 * still in visibleIds when loading ends. The loading flag for the id is cleared whatever the
 * outcome. The anchor is detached whenever the overlay was not stored, so an unused anchor is not
 * left open.
 */
package com.seldavo.app.ui.ar

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.seldavo.app.data.Experience
import com.seldavo.app.data.ExperienceRepo
import com.google.ar.core.Anchor
import io.github.sceneview.loaders.ModelLoader

suspend fun loadStaticOverlayAndAttach(
    experience: Experience,
    files: ExperienceRepo.CachedFiles,
    anchor: Anchor,
    modelLoader: ModelLoader,
    markerW: Float,
    markerH: Float,
    visibleIds: HashSet<String>,
    id: String,
    staticOverlays: SnapshotStateMap<String, StaticOverlay>,
    loadingFor: SnapshotStateMap<String, Boolean>,
) {
    var attached = false
    try {
        val overlay = loadStaticOverlay(experience, files.overlayFile, anchor, modelLoader, markerW, markerH)
        // Visibility is checked after loading, so a marker that left visibleIds during the load is
        // not attached.
        if (overlay != null && visibleIds.contains(id)) {
            staticOverlays[id] = overlay
            attached = true
        }
    } catch (e: Throwable) {
        // Load failures are ignored; the unused anchor is released below.
    }
    loadingFor[id] = false
    // A stored overlay keeps its anchor, to be detached later by whoever clears staticOverlays.
    if (!attached) runCatching { anchor.detach() }
}
