package io.gallero.sdk.ui.view.base

import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event

/**
 * Base of the screens that hold their camera view model: once [attachCamera] has run, the camera is open while the
 * screen is resumed and the camera permission granted (checked again on resume and after a permission request).
 */
abstract class CameraScreenActivity : BaseActivity() {
    private var permissionViewModel: PermissionViewModel? = null
    private var setCameraOpened: (Boolean) -> Unit = {}

    protected fun attachCamera(permissionViewModel: PermissionViewModel, setCameraOpened: (Boolean) -> Unit) {
        this.permissionViewModel = permissionViewModel
        this.setCameraOpened = setCameraOpened
    }

    override fun onResume() {
        super.onResume()
        val permission = permissionViewModel ?: return
        if (!isFinishing) {
            permission.checkPermission()
            setCameraOpened(permission.cameraPermissionGranted.value)
        }
    }

    override fun onPause() {
        setCameraOpened(false)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionViewModel?.let {
            it.cameraPermissionChanged()
            setCameraOpened(it.cameraPermissionGranted.value)
        }
    }
}

/** The navigation the screens share: cancel, invalid licence, the camera permission's request and its settings. */
fun BaseActivity.navigateCommon(event: Event) {
    when (event) {
        CommonNavigationEvent.Cancel -> cancel()
        CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
        PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
        PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
    }
}
