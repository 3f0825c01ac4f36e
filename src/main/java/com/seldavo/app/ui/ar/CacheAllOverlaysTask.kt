/*
 * Caches each experience's overlay by starting one CacheOverlayTask per experience in the caller's
 * scope, then suspending until all finish.
 */
package com.seldavo.app.ui.ar

import com.seldavo.app.data.Experience
import com.seldavo.app.data.ExperienceRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Task: caches the overlay assets for all experiences concurrently. */
internal class CacheAllOverlaysTask(
    private val experiences: List<Experience>,
    private val repo: ExperienceRepo,
) {
    suspend fun run(scope: CoroutineScope) {
        // Every request starts before awaiting; awaitAll throws if any one fails, and an empty
        // list returns at once.
        experiences.map { exp ->
            scope.async { CacheOverlayTask(repo, exp).run() }
        }.awaitAll()
    }
}
