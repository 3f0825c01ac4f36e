package com.seldavo.app.ui.ar

/**
 * Screen-projection state for the video billboard: position (screenX, screenY),
 * size (widthPx, heightPx) and whether it is [visible].
 */
internal data class VideoBillboardState(
    val visible: Boolean = false,
    val screenX: Int = 0,
    val screenY: Int = 0,
    val widthPx: Int = 0,
    val heightPx: Int = 0,
    val aspect: Float = 16f / 9f,
)
