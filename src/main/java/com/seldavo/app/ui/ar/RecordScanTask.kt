package com.seldavo.app.ui.ar

import com.seldavo.app.data.ExperienceRepo

/** Task: records a scan event. */
internal class RecordScanTask(
    private val repo: ExperienceRepo,
    private val id: String,
) {
    suspend fun run() {
        // Suspends until the repository call finishes; its exceptions reach the caller.
        repo.recordScan(id)
    }
}
