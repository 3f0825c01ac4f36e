package com.seldavo.app.ui.ar

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.VideoSize

/** Listener: keeps the billboard aspect ratio in sync with the playing video. */
internal class VideoSizeListener(
    private val videoBillboard: MutableState<VideoBillboardState>,
) : Player.Listener {
    override fun onVideoSizeChanged(size: VideoSize) {
        // Zero dimensions (size unknown) are skipped. 1920x1080 gives about 1.78, using float
        // division.
        if (size.width > 0 && size.height > 0) {
            videoBillboard.value =
                videoBillboard.value.copy(aspect = size.width / size.height.toFloat())
        }
    }
}
