/*
 * Bundles an AugmentedImageDatabase with counts of images added and images that failed.
 */
package com.seldavo.app.ui.ar

import com.google.ar.core.AugmentedImageDatabase

internal data class ImageDbResult(val db: AugmentedImageDatabase, val added: Int, val failed: Int)
