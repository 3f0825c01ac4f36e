// Stand-in for Filament (not served).
package com.google.android.filament

class Engine {
    companion object {
        fun create() = Engine()
    }
}
