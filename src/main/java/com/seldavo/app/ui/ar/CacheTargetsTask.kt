/*
 * Caches each experience's target files concurrently in the caller's scope and returns them paired
 * with the experience ids.
 */
package com.seldavo.app.ui.ar

import com.seldavo.app.data.Experience
import com.seldavo.app.data.ExperienceRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Task: caches the target files for all experiences concurrently. */
internal class CacheTargetsTask(
    private val experiences: List<Experience>,
    private val repo: ExperienceRepo,
) {
    /**
     * Results keep the order of experiences, not completion order; duplicate ids give duplicate
     * pairs and are not merged.
     */
    suspend fun run(scope: CoroutineScope): List<Pair<String, ExperienceRepo.CachedFiles>> =
        experiences.map { exp ->
            scope.async { CacheTargetTask(exp, repo).run() }
        }.awaitAll()
}
