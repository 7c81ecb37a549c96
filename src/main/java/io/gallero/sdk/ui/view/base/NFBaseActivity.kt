package io.gallero.sdk.ui.view.base

import io.gallero.sdk.ui.camera.CameraUiSettings
import javax.inject.Inject

/** Base of the ready-to-use screens that hold their camera view themselves (no fragment): injected camera settings. */
abstract class NFBaseActivity : CameraScreenActivity() {
    @Inject
    lateinit var cameraUiSettings: CameraUiSettings
}
