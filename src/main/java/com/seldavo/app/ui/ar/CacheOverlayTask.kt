package com.seldavo.app.ui.ar

import com.seldavo.app.data.Experience
import com.seldavo.app.data.ExperienceRepo

/** Worker: caches one experience's overlay asset. Used by [CacheAllOverlaysTask]. */
internal class CacheOverlayTask(
    private val repo: ExperienceRepo,
    private val experience: Experience,
) {
    /**
     * Exceptions from cacheOverlay reach the caller; nothing is caught here.
     */
    suspend fun run() {
        repo.cacheOverlay(experience)
    }
}
