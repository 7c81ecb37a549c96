/*
 * Reports whether the app currently holds the camera permission by asking ContextCompat about its
 * own permission state; it never requests the permission.
 */
package io.gallero.sdk.ui.view.interactor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import javax.inject.Inject

/** Whether the app holds the camera permission. */
class CheckCameraPermissionUseCase @Inject constructor(private val context: Context) {
    fun isGranted(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}
