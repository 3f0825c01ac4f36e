// Stand-in for ARCore (native code): the camera sees Camera.image; an added image equal to it is tracked.
package com.google.ar.core

import android.content.Context
import android.graphics.Bitmap
import android.opengl.Matrix

class Session(context: Context) {
    private var images = emptyList<AugmentedImage>()
    fun configure(config: Config) { images = config.db.images }
    fun update() = Frame(images)
}

class Config(session: Session) {
    internal var db = AugmentedImageDatabase(session)
    fun setAugmentedImageDatabase(db: AugmentedImageDatabase) = apply { this.db = db }
}

class AugmentedImageDatabase(session: Session) {
    internal val images = mutableListOf<AugmentedImage>()
    /**
     * Always accepts the bitmap, whereas ARCore's addImage throws for an image with too few
     * features.
     */
    fun addImage(name: String, bitmap: Bitmap): Int {
        images += AugmentedImage(name, bitmap)
        return images.size - 1
    }
}

class Frame(private val images: List<AugmentedImage>) {
    val camera = Camera()
    fun <T> getUpdatedTrackables(filterType: Class<T>) = images.filterIsInstance(filterType)
}

class Camera {
    /**
     * A fixed view from one unit above the origin, whereas ARCore derives it from the tracked
     * device pose.
     */
    fun getViewMatrix(viewMatrix: FloatArray, offset: Int) = Matrix.setLookAtM(viewMatrix, offset, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, -1f)
    fun getProjectionMatrix(dest: FloatArray, offset: Int, near: Float, far: Float) = Matrix.perspectiveM(dest, offset, 90f, 1f, near, far)
    companion object {
        var image: Bitmap? = null
    }
}

class AugmentedImage(val name: String, private val bitmap: Bitmap) {
    enum class TrackingMethod { FULL_TRACKING, LAST_KNOWN_POSE }
    val trackingMethod get() = if (Camera.image?.sameAs(bitmap) == true) TrackingMethod.FULL_TRACKING else TrackingMethod.LAST_KNOWN_POSE
    val centerPose = Pose(FloatArray(3), floatArrayOf(0f, 0f, 0f, 1f))
    val extentX = 1f
    val extentZ = bitmap.height / bitmap.width.toFloat()
    fun createAnchor(pose: Pose) = Anchor()
}

class Pose(private val translation: FloatArray, rotation: FloatArray) {
    fun transformPoint(point: FloatArray) = FloatArray(3) { point[it] + translation[it] }
}

class Anchor {
    fun detach() {}
}
