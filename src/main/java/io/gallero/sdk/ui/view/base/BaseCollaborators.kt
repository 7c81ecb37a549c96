package io.gallero.sdk.ui.view.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

/** A screen that can be cancelled (result RESULT_CANCELED). */
interface Cancelable {
    fun cancel()
}

/** A screen that ends with result 501 when the licence is refused. */
interface Licensable {
    fun cancelWithInvalidLicense()
}

/** A screen that ends with result 502 when the SDK is not initialised. */
interface Initializable {
    fun cancelWithNotInitialized()
}

/** A screen that asks for the camera permission. */
interface PermissionAware {
    fun init(activity: Activity)
    fun activateCameraPermission()
    fun tryAskCameraPermission()
    fun openPermissionSettings()
}

/** Decides whether a screen ends as soon as it is created. */
fun interface TerminateCondition {
    fun terminateOnCreate(): Boolean
}

/** Camera permission handling for an activity: ask while the system still asks, else open the app's settings. */
class PermissionAwareDelegate : PermissionAware {
    private var activity = WeakReference<Activity>(null)

    override fun init(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    override fun activateCameraPermission() {
        val activity = activity.get() ?: return
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            tryAskCameraPermission()
        } else {
            openPermissionSettings()
        }
    }

    override fun tryAskCameraPermission() {
        val activity = activity.get() ?: return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST_CODE)
        }
    }

    override fun openPermissionSettings() {
        val activity = activity.get() ?: return
        activity.startActivityForResult(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
            CAMERA_PERMISSION_REQUEST_CODE)
    }

    companion object {
        const val CAMERA_PERMISSION_REQUEST_CODE = 2726
    }
}
