/*
 * Runs the single-barcode camera screen and turns its first accepted scan into an activity result.
 * newIntent packs a BarcodeScannerConfiguration into a bundle, create unpacks it into the
 * configuration helper and applies every parameter to the camera view and view model, and one
 * merged flow of navigation events then drives beeping, finishing, cancelling and permission
 * prompts. ResultContract reads the result back, so launching through it pairs the two ends.
 */
package io.gallero.sdk.ui.view.barcode

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.barcode.batch.AutoCancellableResult
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

/** The single-barcode screen: it returns the first accepted scan as "rtuResult". */
class BarcodeScannerActivity : BaseBarcodeScannerActivity() {

    override fun inject() {
        // Must run before anything reads factory; BaseBarcodeScannerActivity.onCreate calls it
        // first.
        DaggerBarcodeCameraComponent.builder().barcodeModule(BarcodeModule()).sDKUIComponent(sdkUIComponent).build().inject(this)
    }

    override fun provideLayoutId(): Int = R.layout.gallero_sdk_activity_barcode_camera

    /**
     * The super call is reached indirectly: performOnCreate leads to create, which calls
     * super.onCreate.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        performOnCreate(bundle)
    }

    override fun create(bundle: Bundle?) {
        // Only parameters whose key is in the bundle go into the helper; a missing CONFIGURATION
        // extra leaves the helper as it was built.
        intent.getBundleExtra(CONFIGURATION)?.let { extras ->
            barcodeCameraConfigurationHelper.setConfiguration(BarcodeScannerConfigurationParams.values()
                .filter { extras.containsKey(it.key) }
                .associate { it.key to extras.getSerializable(it.key)!! })
        }
        // Must come before findViewById, because setContentView runs inside the base onCreate, and
        // before the view models are touched, because their factory is injected there.
        super.onCreate(bundle)
        barcodeCameraView = findViewById(R.id.barcodeCameraView)
        barcodeCameraView.initCameraView(cameraUiSettings)
        // Every parameter is applied, not only those found in the bundle; what an unset one does
        // is up to the helper.
        BarcodeScannerConfigurationParams.values().forEach {
            barcodeCameraConfigurationHelper.applyConfigurationValue(it, cameraViewModel, barcodeCameraView, this)
        }
        // Collected in lifecycleScope, so both event streams stop when the activity is destroyed.
        merge(cameraViewModel.navEvents, permissionViewModel.navEvents).onEach { onNavigationEvent(it) }.launchIn(lifecycleScope)
    }

    private fun onNavigationEvent(event: Event) {
        when (event) {
            is BarcodeNavigationEvents.BarcodeScanned -> if (!isFinishing) {
                beeper.beep()
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT, event.result))
                finish()
            }
            CommonNavigationEvent.Cancel -> onCancelScanning()
            CommonNavigationEvent.InvalidLicense -> onCancelScanningLicenseInvalid()
            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
            BarcodeNavigationEvents.SnappingTimeOut -> onSnappingTimeout()
            else -> Unit
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 2726 is the request code PermissionAwareDelegate uses for the camera; other codes go
        // only to super.
        if (requestCode == 2726) permissionViewModel.cameraPermissionChanged()
    }

    /** The screen's result: the scan on RESULT_OK; 501 means a refused licence. */
    class Result(
        override val resultCode: Int,
        override val result: BarcodeScanningResult?,
        override val isTimeout: Boolean
    ) : GalleroActivityResult<BarcodeScanningResult>, AutoCancellableResult {
        /**
         * Only RESULT_CANCELED counts; a refused licence (501) is neither OK nor cancelled.
         */
        override val isCanceled: Boolean get() = resultCode == Activity.RESULT_CANCELED
    }

    /** Starts the screen with a configuration and reads its result. */
    class ResultContract : ActivityResultContract<BarcodeScannerConfiguration, Result>() {
        override fun createIntent(context: Context, input: BarcodeScannerConfiguration): Intent = newIntent(context, input)

        /**
         * The scan is read only on RESULT_OK, and a missing intent means no timeout. Example:
         * onSnappingTimeout sends RESULT_CANCELED with the flag set, giving
         * Result(RESULT_CANCELED, null, true), which reads as cancelled and timed out.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result = Result(resultCode,
            if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(RESULT) else null,
            intent?.getBooleanExtra(CANCELLATION_REASON_TIMEOUT, false) ?: false)
    }

    companion object {
        /**
         * The bundle stored here is what create reads back key by key.
         */
        @JvmStatic
        fun newIntent(context: Context, configuration: BarcodeScannerConfiguration): Intent =
            Intent(context, BarcodeScannerActivity::class.java).putExtra(CONFIGURATION, configuration.barcodeCameraConfiguration.toConfigurationBundle())
    }
}
