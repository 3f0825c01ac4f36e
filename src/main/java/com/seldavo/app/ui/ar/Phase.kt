/*
 * Names the five stages a tracker can report, from CACHING through ERROR.
 */
package com.seldavo.app.ui.ar

internal enum class Phase { CACHING, READY, LOADING, SHOWING, ERROR }
