/*
 * Compose disposal result that, once disposed, unregisters the given listener and then releases
 * the player, which cannot be reused afterwards.
 */
package com.seldavo.app.ui.ar

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposable(
    private val videoPlayer: ExoPlayer,
    private val listener: Player.Listener,
) : DisposableEffectResult {
    override fun dispose() {
        videoPlayer.removeListener(listener)
        videoPlayer.release()
    }
}
