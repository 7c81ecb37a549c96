package io.gallero.sdk.ui.view.base

import io.gallero.sdk.ui.camera.CameraUiSettings
import javax.inject.Inject

/** A camera screen without fragments: it gets the SDK's camera settings injected. */
abstract class NFBaseActivity : BaseActivity() {
    @Inject
    lateinit var cameraUiSettings: CameraUiSettings
}
