/*
 * Shows the AR scanning screen. Each attempt fetches the experience list and caches every target
 * and overlay, then the scene builds an augmented image database from the cached targets, and
 * onFrame reacts to tracked markers frame by frame. A video experience plays through one ExoPlayer
 * on a TextureView placed over the marker's projected screen box, while other types load into
 * staticOverlays as an image or model anchored on the marker. tracker drives the bottom message
 * and the Retry button, and visibleIds makes start and stop actions fire once per appearance of a
 * marker.
 */
package com.seldavo.app.ui.ar

import android.app.Activity
import android.graphics.BitmapFactory
import android.opengl.Matrix
import android.view.TextureView
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.*
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat.Type.systemBars
import androidx.media3.exoplayer.ExoPlayer
import com.google.android.filament.Engine
import com.google.ar.core.*
import com.seldavo.app.data.*
import io.github.sceneview.ar.ARScene
import io.github.sceneview.loaders.ModelLoader
import kotlinx.coroutines.*
import java.io.File
import java.nio.ByteBuffer

/**
 * Gives null for video, for a model that fails to load and for an image that does not decode; any
 * type other than video or model is read as an image.
 */
fun loadStaticOverlay(experience: Experience, overlayFile: File, anchor: Anchor, modelLoader: ModelLoader, markerW: Float, markerH: Float): StaticOverlay? {
    if (experience.type == "video") return null
    val bytes = readOverlayBytes(overlayFile)
    if (experience.type == "model") return runCatching {
        StaticOverlay.Model(anchor, modelLoader.createModelInstance(ByteBuffer.wrap(bytes)), markerW, markerH)
    }.getOrNull()
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
    // The height keeps the bitmap's aspect at the marker's width: a 400 by 200 bitmap on a marker
    // 0.3 wide gets 0.3 by 0.15.
    return StaticOverlay.Image(anchor, bitmap, markerW, markerW * bitmap.height / bitmap.width)
}

/**
 * Projects the marker's four corners to screen pixels and returns their axis-aligned bounding box,
 * which covers the marker however it is turned on screen.
 */
private fun project(frame: Frame, image: AugmentedImage, size: IntOffset): BillboardBox {
    val view = FloatArray(16)
    val matrix = FloatArray(16)
    frame.camera.getViewMatrix(view, 0)
    frame.camera.getProjectionMatrix(matrix, 0, 0.1f, 100f)
    // Leaves projection times view in matrix; the copy is needed because multiplyMM gives
    // undefined results when the result overlaps an input.
    Matrix.multiplyMM(matrix, 0, matrix.copyOf(), 0, view, 0)
    val corners = (0..3).map { i ->
        val p = image.centerPose.transformPoint(floatArrayOf((i % 2 - .5f) * image.extentX, 0f, (i / 2 - .5f) * image.extentZ))
        // p + 1f appends w = 1 to make a homogeneous point.
        val c = FloatArray(4).also { Matrix.multiplyMV(it, 0, matrix, 0, p + 1f, 0) }
        // Divides by w into normalized coordinates from -1 to 1, then maps to pixels with y
        // flipped: x = 0.5 on a view 1080 wide gives (0.5 + 1) / 2 * 1080 = 810.
        IntOffset(((c[0] / c[3] + 1) / 2 * size.x).toInt(), ((1 - c[1] / c[3]) / 2 * size.y).toInt())
    }
    val x = corners.minOf { it.x }
    val y = corners.minOf { it.y }
    return BillboardBox(x, y, corners.maxOf { it.x } - x, corners.maxOf { it.y } - y)
}

@Composable
fun ARViewScreen(repo: ExperienceRepo, onBack: () -> Unit, onImmersiveChange: (Boolean) -> Unit = {}) = with(ComposableSingletons_ARViewScreenKt) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    var tracker by remember { mutableStateOf(TrackerState()) }
    // Keeps the last state set by scene setup, restored whenever a marker leaves view.
    var readyState by remember { mutableStateOf(TrackerState()) }
    var attempt by remember { mutableIntStateOf(0) }
    var cache by remember { mutableStateOf<Map<String, Pair<Experience, ExperienceRepo.CachedFiles>>?>(null) }
    // A plain set, not Compose state: it only gates side effects in onFrame and causes no
    // recomposition.
    val visibleIds = remember { HashSet<String>() }
    val staticOverlays = remember { mutableStateMapOf<String, StaticOverlay>() }
    // A true value stops onFrame from starting a second static overlay load for the same id.
    val loadingFor = remember { mutableStateMapOf<String, Boolean>() }
    val userScale = remember { mutableFloatStateOf(1f) }
    val videoBillboard = remember { mutableStateOf(VideoBillboardState()) }
    var showUi by remember { mutableStateOf(true) }
    var size by remember { mutableStateOf(IntOffset.Zero) }
    val sizeListener = remember { VideoSizeListener(videoBillboard) }
    // A single player serves every video experience.
    val videoPlayer = remember { ExoPlayer.Builder(context).build().apply { addListener(sizeListener) } }
    val engine = remember { Engine.create() }
    val modelLoader = remember { ModelLoader(engine, context) }
    DisposableEffect(videoPlayer) { ExoPlayerDisposable(videoPlayer, sizeListener) }
    DisposableEffect(Unit) { StaticOverlaysDisposable(staticOverlays) }
    DisposableEffect(Unit) { OnImmersiveDisposable(onImmersiveChange) }
    DisposableEffect(view) { ViewInsetsRestorer(view) }

    // Reruns whenever attempt changes, so Retry restarts from an empty state; clearing cache also
    // removes the ARScene until new data arrives.
    LaunchedEffect(attempt) {
        tracker = TrackerState()
        cache = null
        try {
            val list = repo.fetchExperiences()
            // coroutineScope waits for both tasks and cancels the other if one throws, so cache is
            // set only after all targets and overlays finish.
            cache = coroutineScope {
                val overlays = async { CacheAllOverlaysTask(list, repo).run(this) }
                // Pairs each cached id back with its Experience; first throws if the id is not in
                // the list.
                CacheTargetsTask(list, repo).run(this).associate { (id, files) -> id to (list.first { it.id == id } to files) }.also { overlays.await() }
            }
        } catch (e: Exception) {
            // Any failure, a non-200 response included, ends in the ERROR phase, which shows the
            // Retry button.
            tracker = TrackerState(Phase.ERROR, "Could not load", e.toString())
        }
    }

    // Runs for each scene frame over every augmented image in it; names missing from cache are
    // skipped.
    fun onFrame(frame: Frame) = frame.getUpdatedTrackables(AugmentedImage::class.java).forEach { image ->
        val id = image.name
        val (experience, files) = cache?.get(id) ?: return@forEach
        // Only full tracking counts as visible; a last known pose is handled as the marker
        // leaving.
        if (image.trackingMethod == AugmentedImage.TrackingMethod.FULL_TRACKING) {
            // add is true only on the first tracked frame of an appearance, so the scan, playback
            // or load start once per appearance.
            if (visibleIds.add(id)) {
                // Scan recording runs in the background and its failures are ignored.
                scope.launch { runCatching { RecordScanTask(repo, id).run() } }
                if (experience.type == "video") {
                    PlayOverlayTask(videoPlayer, files).run()
                    tracker = TrackerState(Phase.SHOWING, "Playing")
                } else if (loadingFor[id] != true) {
                    loadingFor[id] = true
                    tracker = TrackerState(Phase.LOADING, "Loading…")
                    scope.launch {
                        // The anchor is taken from this frame's pose before the coroutine runs.
                        loadStaticOverlayAndAttach(experience, files, image.createAnchor(image.centerPose), modelLoader,
                            image.extentX, image.extentZ, visibleIds, id, staticOverlays, loadingFor)
                        // SHOWING is set only if the overlay reached staticOverlays.
                        if (id in staticOverlays) tracker = TrackerState(Phase.SHOWING, "Showing")
                    }
                }
            }
            // Every tracked frame re-projects the marker, so the video follows it on screen.
            if (experience.type == "video") {
                val box = project(frame, image, size)
                // Height comes from the video's aspect at the box width and is centred in the box:
                // a 600 by 400 box with aspect 2 gives height 300 and a y offset of 50.
                val height = (box.w / videoBillboard.value.aspect).toInt()
                val billboard = videoBillboard.value.copy(true, box.x, box.y + (box.h - height) / 2, box.w, height)
                if (billboard != videoBillboard.value) videoBillboard.value = billboard
            }
        } else if (visibleIds.remove(id)) {
            if (experience.type == "video") {
                StopVideoTask(videoPlayer).run()
                videoBillboard.value = videoBillboard.value.copy(visible = false)
            }
            // Detach failures are ignored.
            staticOverlays.remove(id)?.let { runCatching { it.anchor.detach() } }
            tracker = readyState
        }
    }

    Column {
        if (showUi) Row {
            IconButton(onBack, content = backIcon)
            scanLabel()
        }
        // size is the box's pixel size, which project uses to map markers to the screen.
        Box(Modifier.fillMaxSize().onSizeChanged { size = IntOffset(it.width, it.height) }
            .pointerInput(Unit, remember { TransformGestureHandler(userScale) })
            .pointerInput(Unit) {
                detectTapGestures {
                    showUi = !showUi
                    // Hides or shows the system bars in step with the controls; the cast throws if
                    // the context is not an Activity.
                    WindowCompat.getInsetsController((context as Activity).window, view).run { if (showUi) show(systemBars()) else hide(systemBars()) }
                    notifyImmersiveChange(onImmersiveChange, showUi)
                }
            }) {
            // The scene exists only once cache is filled, so its database covers every cached
            // target.
            cache?.let { cached ->
                ARScene(Modifier.fillMaxSize(), engine, modelLoader, { session, config ->
                    val db = AugmentedImageDatabase(session)
                    // A target that fails to decode (hence the !!) or is rejected by addImage
                    // counts as failed instead of stopping setup.
                    val added = cached.count { (id, entry) -> runCatching { db.addImage(id, BitmapFactory.decodeFile(entry.second.targetFile.path)!!) }.isSuccess }
                    val result = ImageDbResult(db, added, cached.size - added)
                    config.setAugmentedImageDatabase(result.db)
                    readyState = TrackerState(Phase.READY, "Point the camera at a marker", "${result.added} ready, ${result.failed} failed")
                    // With no marker added the phase becomes ERROR, so Retry appears, and the
                    // detail keeps the counts.
                    tracker = if (result.added > 0) readyState else readyState.copy(Phase.ERROR, "No usable marker")
                }) { _, frame -> onFrame(frame) }
            }
            val billboard = videoBillboard.value
            // The video view is shown only while a video marker is tracked, placed at the
            // projected box; its pixel size is converted to dp.
            if (billboard.visible) with(LocalDensity.current) {
                AndroidView({ TextureView(it).also(videoPlayer::setVideoTextureView) }, Modifier.offset { IntOffset(billboard.screenX, billboard.screenY) }
                    .size(billboard.widthPx.toDp(), billboard.heightPx.toDp())) {
                    // Applies the user's zoom as view scale on each update.
                    it.scaleX = userScale.floatValue
                    it.scaleY = userScale.floatValue
                }
            }
            if (showUi) Column(Modifier.align(Alignment.BottomCenter)) {
                Text(tracker.message)
                tracker.detail?.let { Text(it) }
                if (tracker.phase == Phase.ERROR) Button({ attempt++ }, content = retryButtonLabel)
                Row {
                    // Each tap scales by 1.25 or its inverse.
                    IconButton({ userScale.zoomBy(1 / 1.25f) }, content = zoomOutIcon)
                    IconButton({ userScale.zoomBy(1.25f) }, content = zoomInIcon)
                }
            }
        }
    }
}
