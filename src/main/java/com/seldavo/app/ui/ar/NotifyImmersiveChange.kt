/*
 * Reports immersive mode as the inverse of UI visibility, so showUi true sends false.
 */
package com.seldavo.app.ui.ar

fun notifyImmersiveChange(
    onImmersiveChange: (Boolean) -> Unit,
    showUi: Boolean,
) {
    onImmersiveChange(!showUi)
}
