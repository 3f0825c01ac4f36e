/*
 * The set of states for AR availability on this device. Only Unknown carries data: a reason
 * string.
 */
package com.seldavo.app.ui.ar

sealed interface ArState {
    data object Checking : ArState
    data object Ready : ArState
    data object NeedsInstall : ArState
    data object UnsupportedDevice : ArState
    data class Unknown(val reason: String) : ArState
}
