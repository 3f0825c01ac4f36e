// Stand-in for Filament (not served).
package com.google.android.filament.gltfio

class FilamentInstance
