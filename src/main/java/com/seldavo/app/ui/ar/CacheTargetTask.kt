package com.seldavo.app.ui.ar

import com.seldavo.app.data.Experience
import com.seldavo.app.data.ExperienceRepo

/** Worker: caches one experience's target files. Used by [CacheTargetsTask]. */
internal class CacheTargetTask(
    private val experience: Experience,
    private val repo: ExperienceRepo,
) {
    /**
     * Tags the cached files with the experience id so results stay matched after concurrent runs.
     */
    suspend fun run(): Pair<String, ExperienceRepo.CachedFiles> =
        experience.id to repo.cacheTarget(experience)
}
