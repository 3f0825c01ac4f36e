/*
 * Reads the whole overlay file into memory, and I/O errors propagate to the caller.
 */
package com.seldavo.app.ui.ar

import java.io.File

fun readOverlayBytes(
    overlayFile: File
) : ByteArray {
    return overlayFile.readBytes()
}
