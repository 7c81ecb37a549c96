package io.gallero.sdk.ui.view.base

import io.gallero.sdk.ui.camera.CameraUiSettings

/** Base of the camera screens whose camera settings are injected. */
abstract class NFBaseActivity : BaseActivity() {
    lateinit var cameraUiSettings: CameraUiSettings
}
