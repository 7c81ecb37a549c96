package io.gallero.sdk.ui.view.base

import androidx.lifecycle.ViewModel
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** What a camera view needs of the permission state. */
interface IPermissionViewModel {
    val cameraPermissionGranted: Flow<Boolean>
    fun onActivateCameraPermission()
}

/** Permission requests sent to the screen. */
sealed class PermissionEvents : Event {
    object RequestCameraPermission : PermissionEvents()
    object ShowCameraPermissionSetting : PermissionEvents()
}

/** The camera permission of a screen: its state, and the request when the user asks to enable the camera. */
class PermissionViewModel(private val checkCameraPermissionUseCase: CheckCameraPermissionUseCase) :
    ViewModel(), IPermissionViewModel, Router by RouterImpl() {
    private val granted = MutableStateFlow(checkCameraPermissionUseCase.isGranted())
    private var asked = false

    override val cameraPermissionGranted: StateFlow<Boolean> = granted

    /** Re-reads the permission (e.g. on resume). */
    fun checkPermission() {
        granted.value = checkCameraPermissionUseCase.isGranted()
        if (!granted.value && !asked) {
            asked = true
            navigate(PermissionEvents.RequestCameraPermission)
        }
    }

    /** After the permission request or the settings screen returned. */
    fun cameraPermissionChanged() {
        granted.value = checkCameraPermissionUseCase.isGranted()
    }

    override fun onActivateCameraPermission() {
        navigate(PermissionEvents.ShowCameraPermissionSetting)
    }
}
