/*
 * Runs an NFC passport scan screen: a camera view that reads the MRZ and an NFC view, both bound
 * to one NfcPassportViewModel, while a PermissionViewModel tracks camera permission. onCreate
 * wires the flows, mirroring permission state into the view model's cameraOpened and routing
 * navigation events from both view models into handleNavigation. handleNavigation passes results
 * and permission requests on to the hosting BaseNfcPassportActivity. onViewCreated applies the
 * config helper before attaching the view models, and onStart and onStop create and free the beep
 * player around pausing the scan.
 */
package io.gallero.sdk.ui.view.nfc

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.nfc.Tag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RestrictTo
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.nfc.databinding.GalleroSdkFragmentNfcCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.mrz.MrzNavigationEvent

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseNfcPassportFragment : BaseFragment() {

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    companion object {
        const val TAG = "NfcPassportFragment"
    }

    private var _fragmentBinding: GalleroSdkFragmentNfcCameraBinding? = null
    /**
     * Throws if read before onCreateView assigns the binding.
     */
    private val fragmentBinding get() = _fragmentBinding!!

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Subclasses may replace this; its playSuccessBeep is read in onStart, onStop and
     * mrzProcessed, so it decides whether a beep player ever exists.
     */
    protected var configHelper: NfcPassportConfigHelper =
        NfcPassportConfigHelper()

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Both view models are built lazily from the injected factory, so injection must happen before
     * onCreate first touches them.
     */
    private val nfcPassportViewModel by viewModels<NfcPassportViewModel> { factory }
    private val permissionViewModel by viewModels<PermissionViewModel> { factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These collectors run in lifecycleScope, so they stay active until the fragment is
        // destroyed, not just while it is visible.
        permissionViewModel.cameraPermissionGranted
            .onEach {
                nfcPassportViewModel.cameraOpened.value = it
            }
            .launchIn(lifecycleScope)

        nfcPassportViewModel.navEvents
            .onEach { handleNavigation(it) }
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents
            .onEach { handleNavigation(it) }
            .launchIn(lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _fragmentBinding = GalleroSdkFragmentNfcCameraBinding.inflate(inflater, container, false)
        // The camera view gets its UI settings before the root view is handed back.
        fragmentBinding.mrzCameraView.initCameraView(cameraUiSettings)
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity attached, the configuration step is skipped and the views keep their
        // defaults.
        activity?.let {
            configHelper.applyConfiguration(
                nfcPassportViewModel,
                fragmentBinding.mrzCameraView,
                fragmentBinding.nfcPassportView, it)
        }
        nfcPassportViewModel.singleCodeScanningMode = false
        // Both views attach only after configuration, so they start with the configured view model
        // state.
        fragmentBinding.mrzCameraView.attachViewModel(nfcPassportViewModel)
        fragmentBinding.mrzCameraView.attachPermissionViewModel(permissionViewModel)
        fragmentBinding.nfcPassportView.attachViewModel(nfcPassportViewModel)
    }

    override fun onStart() {
        super.onStart()
        if (configHelper.playSuccessBeep) {
            // A new player is created on every start because onStop releases and clears the
            // previous one.
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        permissionViewModel.checkPermission()
        // onStop closed the camera through pause(); an unchanged permission emits nothing, so the
        // camera is reopened here while the MRZ is still to be scanned.
        if (nfcPassportViewModel.step.value == INfcPassportView.NfcScanStep.MRZ)
            nfcPassportViewModel.cameraOpened.value = permissionViewModel.cameraPermissionGranted.value
    }

    override fun onStop() {
        // First, release the MediaPlayer resources to avoid memory leaks
        if (configHelper.playSuccessBeep) {
            mediaPlayer?.release()
            mediaPlayer = null
        }

        // Then, pause any ongoing operations in the ViewModel
        nfcPassportViewModel.pause()
        super.onStop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only results for request code 2726 are handled; each permission is paired with its
        // result, so [CAMERA] with [PERMISSION_GRANTED] maps CAMERA to granted and triggers
        // cameraPermissionChanged, while a denial or missing camera entry changes nothing.
        if (requestCode == 2726) {
            val results = permissions.zip(grantResults.asList()).toMap()
            results[Manifest.permission.CAMERA]?.let {
                if (it == PackageManager.PERMISSION_GRANTED) {
                    permissionViewModel.cameraPermissionChanged()
                }
            }
        }
    }

    fun processNfcTag(tag: Tag) {
        // Tags delivered to the activity reach the view model only through this method.
        nfcPassportViewModel.processNfcTag(tag)
    }

    fun onBackPressed(): Boolean {
        // Returns whatever the view model's backPressed reports, leaving the caller to act on it.
        return nfcPassportViewModel.backPressed()
    }

    private fun mrzProcessed() {
        if (configHelper.playSuccessBeep) {
            // The player is null when beeping is disabled or after onStop, so the beep is skipped
            // in those cases.
            mediaPlayer?.start()
        }
    }

    private fun handleNavigation(navigationEvent: Event) {
        // The cast throws if the host activity is not a BaseNfcPassportActivity; MrzScanned and
        // unlisted events do nothing.
        val activity = (requireActivity() as BaseNfcPassportActivity)
        when (navigationEvent) {
            is CommonNavigationEvent.Cancel -> {
                cancel()
            }

            is CommonNavigationEvent.InvalidLicense -> {
                cancelWithInvalidLicense()
            }

            is MrzNavigationEvent.MrzScanned -> {
                // do nothing
            }

            is NfcNavigationEvent.NfcScanned -> {
                activity.finishWithResult(navigationEvent.nfcPassportData)
            }

            is NfcNavigationEvent.MrzProcessed -> {
                mrzProcessed()
            }

            is PermissionEvents.RequestCameraPermission -> {
                activity.tryAskCameraPermission()
            }

            is PermissionEvents.ShowCameraPermissionSetting -> {
                activity.activateCameraPermission()
            }

            else -> {

            }
        }
    }
}
