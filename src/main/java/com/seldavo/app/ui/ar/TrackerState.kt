/*
 * Holds a tracker phase with its message and optional detail, starting at CACHING.
 */
package com.seldavo.app.ui.ar

internal data class TrackerState(
    val phase: Phase = Phase.CACHING,
    val message: String = "Starting camera…",
    val detail: String? = null,
)
