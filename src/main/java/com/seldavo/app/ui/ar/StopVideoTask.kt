package com.seldavo.app.ui.ar

import androidx.media3.exoplayer.ExoPlayer

/** Task: stops and clears video playback. */
internal class StopVideoTask(
    private val videoPlayer: ExoPlayer,
) {
    fun run() {
        // stop frees loaded media; clearing items leaves nothing to resume later.
        videoPlayer.pause()
        videoPlayer.stop()
        videoPlayer.clearMediaItems()
    }
}
