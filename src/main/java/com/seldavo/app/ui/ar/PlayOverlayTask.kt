/*
 * Loads the cached overlay file into the given ExoPlayer and starts playback.
 */
package com.seldavo.app.ui.ar

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.seldavo.app.data.ExperienceRepo

/** Task: plays the experience's overlay asset. */
internal class PlayOverlayTask(
    private val videoPlayer: ExoPlayer,
    private val files: ExperienceRepo.CachedFiles,
) {
    fun run() {
        // This replaces whatever was queued, prepare starts loading, and playWhenReady plays once
        // buffered.
        videoPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(files.overlayFile)))
        videoPlayer.prepare()
        videoPlayer.playWhenReady = true
    }
}
