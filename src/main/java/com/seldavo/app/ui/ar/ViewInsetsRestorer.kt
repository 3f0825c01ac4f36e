/*
 * Disposal hook that shows the system bars again on the window of the activity that hosts the
 * view.
 */
package com.seldavo.app.ui.ar

import android.app.Activity
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class ViewInsetsRestorer(
    private val view: View
) : DisposableEffectResult {
    override fun dispose() {
        // If the view's context is not itself an Activity, such as a ContextWrapper, the bars are
        // left as they are.
        val window = (view.context as? Activity)?.window
        if (window != null) {
            WindowCompat.getInsetsController(window, view).show(WindowInsetsCompat.Type.systemBars())
        }
    }
}
