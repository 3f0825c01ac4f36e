/*
 * Immutable value type of four integers x, y, w and h, compared by value.
 */
package com.seldavo.app.ui.ar

data class BillboardBox(val x: Int, val y: Int, val w: Int, val h: Int)
