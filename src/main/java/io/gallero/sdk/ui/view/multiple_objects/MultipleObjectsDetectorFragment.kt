/*
 * Runs the scanner UI inside its activity. On attach it gets the view-model factory injected. On
 * view creation it casts the layout root to the camera view, pushes the recognised argument keys
 * through the configuration helper, attaches both view models and starts collecting their
 * navigation events. The camera follows the lifecycle: it is reopened on resume only when
 * permission is granted, and closed on pause. Navigation events finish with pages, cancel, or ask
 * the activity for camera permission.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler
import io.gallero.sdk.ui.di.components.MultipleObjectsDetectorComponent
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationHelper
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

/**
 * The multiple-objects scanner: hosts [MultipleObjectsCameraView], applies the configuration in its arguments, opens
 * the camera while the permission is granted, and hands the pages of the snapped objects to its activity. A refused
 * licence (met by the frames) ends the screen with 501.
 */
class MultipleObjectsDetectorFragment : BaseMultipleObjectsDetectorFragment() {

    /**
     * Both view models come from the injected factory, so they must not be touched before onAttach
     * has run the injection.
     */
    internal val viewModel: BusinessCardsScannerViewModel by viewModels { factory }
    internal val permissionViewModel: PermissionViewModel by viewModels { factory }
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var cameraView: MultipleObjectsCameraView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection fills factory, which the viewModels delegates need on first access.
        getSDKUIComponent(MultipleObjectsDetectorComponent::class.java).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gallero_sdk_fragment_multiple_objects, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated layout's root must itself be a MultipleObjectsCameraView, or this cast
        // throws.
        cameraView = view as MultipleObjectsCameraView
        cameraView.initCameraView(cameraUiSettings)
        // With no arguments the empty bundle matches no key, and the helper applies nothing.
        val arguments = arguments ?: Bundle()
        // Only bundle keys that appear in MultipleObjectsDetectorConfigurationParams reach the
        // helper. A known key stored with a null value makes the !! throw.
        MultipleObjectsDetectorConfigurationHelper(MultipleObjectsDetectorConfigurationParams.values()
            .filter { arguments.containsKey(it.key) }
            .associate { it.key to arguments.get(it.key)!! }).applyConfiguration(cameraView, viewModel)
        cameraView.attachViewModel(viewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
        // Without an attached MultipleObjectsFrameHandler no result handler is added, and frame
        // failures are not watched here.
        cameraView.binding.cameraView.getAttachedFrameHandler(MultipleObjectsFrameHandler::class.java)
            ?.addResultHandler { result ->
                if (result is FrameHandlerResult.Failure) view.post { if (isAdded) cancelWithInvalidLicense() }
                false
            }
        // Collection runs in the view lifecycle's scope, so it stops when the view is destroyed
        // and restarts with a new view.
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::onNavigationEvent).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        // Permission is re-checked before the granted flag is read, so a permission granted in
        // system settings while paused can open the camera.
        permissionViewModel.checkPermission()
        viewModel.cameraOpened.value = permissionViewModel.cameraPermissionGranted.value
    }

    override fun onPause() {
        // The camera is marked closed before the base onPause runs.
        viewModel.cameraOpened.value = false
        super.onPause()
    }

    private fun onNavigationEvent(event: Event) {
        when (event) {
            is BusinessCardsScannerNavigationEvent.SaveAndFinish -> (activity as? MultipleObjectsDetectorActivity)?.finishWithPages(event.pages)
            CommonNavigationEvent.Cancel -> cancel()
            PermissionEvents.RequestCameraPermission -> (activity as? BaseActivity)?.tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> (activity as? BaseActivity)?.activateCameraPermission()
            else -> Unit
        }
    }
}
