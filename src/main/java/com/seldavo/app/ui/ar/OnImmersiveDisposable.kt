/*
 * Disposal hook that reports immersive mode off whenever its effect leaves composition.
 */
package com.seldavo.app.ui.ar

import androidx.compose.runtime.DisposableEffectResult

class OnImmersiveDisposable(
    private val onImmersiveChange: (Boolean) -> Unit,
) : DisposableEffectResult {
    override fun dispose() = onImmersiveChange(false)
}
