/*
 * Supplies the shared machinery of the barcode screens: an injected view-model factory, the
 * configuration helper, lazily created camera and permission view models, and a success beeper.
 * Lifecycle callbacks keep the camera open only while permission is granted and the screen is
 * resumed, and they skip their camera work when the camera view was never found. Beeper creates
 * its tone generator on the first beep and releases it only if it exists.
 */
package io.gallero.sdk.ui.view.barcode

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeCameraConfigurationHelper
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Base of the barcode screens: injection, the layout, the camera and permission view models, and the ways a
 * screen ends (cancel, 501 for a refused licence, timeout). A subclass's onCreate runs performOnCreate, whose
 * create() calls this onCreate and then finds [barcodeCameraView]; the view models are attached after create.
 */
abstract class BaseBarcodeScannerActivity : NFBaseActivity() {

    /**
     * Set by inject(); the view-model delegates below read it on first access, so that access must
     * come after inject.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    internal val barcodeCameraConfigurationHelper = BarcodeCameraConfigurationHelper()
    internal lateinit var barcodeCameraView: BarcodeCameraView
    /**
     * Created on first access through the injected factory and kept by the activity's view-model
     * store.
     */
    internal val cameraViewModel: BarcodeCameraViewModel by viewModels { factory }
    internal val permissionViewModel: PermissionViewModel by viewModels { factory }

    /** Beeps on a scanned barcode unless SUCCESS_BEEP_ENABLED is false. */
    internal val beeper by lazy { Beeper { barcodeCameraConfigurationHelper.isPlaySuccessBeep() } }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * Built on first use, which is the subclass's inject().
     */
    protected val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
    }

    protected abstract fun provideLayoutId(): Int

    /** Injects [factory] and the camera settings. */
    protected abstract fun inject()

    override fun onCreate(bundle: Bundle?) {
        // Runs before super.onCreate so the injected fields are set before anything else in
        // onCreate.
        inject()
        super.onCreate(bundle)
        setContentView(provideLayoutId())
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // barcodeCameraView is lateinit; if create did not reach the view lookup, touching it
        // would throw, so the wiring is skipped.
        if (!::barcodeCameraView.isInitialized) return
        barcodeCameraView.attachViewModel(cameraViewModel)
        barcodeCameraView.attachPermissionViewModel(permissionViewModel)
        permissionViewModel.cameraPermissionGranted
            .onEach { cameraViewModel.setCameraOpened(it && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) }
            .launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        if (!::barcodeCameraView.isInitialized) return
        permissionViewModel.checkPermission()
        cameraViewModel.setCameraOpened(permissionViewModel.cameraPermissionGranted.value)
    }

    override fun onPause() {
        // Closed before super.onPause, so the camera is released while the activity is still in
        // the resumed state.
        if (::barcodeCameraView.isInitialized) cameraViewModel.setCameraOpened(false)
        super.onPause()
    }

    override fun onDestroy() {
        // Beeper.release frees the tone generator only if a beep created it.
        beeper.release()
        super.onDestroy()
    }

    protected fun onCancelScanning() = cancel()

    protected fun onCancelScanningLicenseInvalid() = cancelWithInvalidLicense()

    /** Ends the screen as cancelled because the auto-cancel timeout passed. */
    protected fun onSnappingTimeout() {
        // parseResult reads this flag as isTimeout.
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(CANCELLATION_REASON_TIMEOUT, true))
        finish()
    }

    companion object {
        const val CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT = "rtuResult"
        const val CANCELLATION_REASON_TIMEOUT = "CANCELLATION_REASON_TIMEOUT"
    }
}

/** The success beep of the barcode screens. */
class Beeper(private val enabled: () -> Boolean) {
    /**
     * Created on the first beep only; 100 is the top of ToneGenerator's 0–100 volume range.
     */
    private val toneDelegate = lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100) }
    private val tone by toneDelegate

    fun beep() {
        // enabled is asked on each beep, so the current configuration decides; the tone lasts 150
        // ms.
        if (enabled()) tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
    }

    fun release() {
        // Checking the delegate avoids building a generator just to release it.
        if (toneDelegate.isInitialized()) tone.release()
    }
}
