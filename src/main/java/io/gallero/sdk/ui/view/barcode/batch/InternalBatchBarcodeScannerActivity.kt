/*
 * Base activity for batch barcode scanning. Its result contract packs the scanner configuration
 * into an intent, and later turns the activity's result code and extras back into a typed result.
 * On creation the activity rebuilds the configuration from that intent and hands it to the shared
 * configuration helper. It then applies the configuration to the camera view and the batch list
 * view. Finally it routes navigation events from three view models into beeps, permission
 * requests, cancellation or a RESULT_OK with the scanned barcodes.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.AttrRes
import androidx.annotation.RestrictTo
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.camera.setViewAsBottomSafeArea
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.barcode.BarcodeNavigationEvents
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.BatchBarcodeNavEvent
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfigurationParams
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import io.gallero.sdk.ui.view.base.PermissionEvents
import java.io.Serializable
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class InternalBatchBarcodeScannerActivity : BaseBarcodeScannerActivity() {

    protected companion object {

        private const val BATCH_BARCODE_DEFAULT_DETECTION_INTERVAL = 0L
        private const val DISABLED_SUBMIT_ALPHA = 100

        /**
         * Builds the launch intent. Only the entries of barcodeCameraConfiguration travel, nested
         * in a Bundle under "CUSTOM_CONFIGURATION", which create reads back. Every value must be
         * Serializable for putSerializable.
         */
        @JvmStatic
        fun <A> newIntentInternal(
            context: Context,
            activityClass: Class<A>,
            scannerConfiguration: BatchBarcodeScannerConfiguration
        ): Intent = Intent(context, activityClass).apply {

            putExtra(
                "CUSTOM_CONFIGURATION",
                Bundle().apply {
                    scannerConfiguration.barcodeCameraConfiguration.entries.forEach {
                        putSerializable(it.key, it.value)
                    }
                }
            )
        }
    }

    /**
     * Created lazily from the inherited factory. The first access is in create, so the view model
     * lives through configuration changes like any viewModels delegate.
     */
    private val batchBarcodeListViewModel: BatchBarcodeListViewModel by viewModels {
        factory
    }

    /**
     * Assigned in create after super.onCreate. applyConfiguration, onBackPressed and
     * applyBatchBarcodeParam all dereference it, so none of them may run earlier.
     */
    internal lateinit var batchBarcodeListView: BatchBarcodeListView

    interface InternalInputParams {
        val configuration: BatchBarcodeScannerConfiguration
        val formattedDataMapper: Class<out FormattedBarcodeDataMapper>?
    }

    /**
     * Combines the typed scanning result with the auto-cancel result behaviour that subclasses
     * expose.
     */
    interface InternalResult : GalleroActivityResult<BarcodeScanningResult>, AutoCancellableResult

    /**
     * Subclasses supply only the concrete activity class and instantiateResult. Intent building
     * and result-code decoding are shared here.
     */
    public abstract class InternalResultContract<I : InternalInputParams, R : InternalResult>(
        private val activityClass: Class<*>
    ) : ActivityResultContract<I, R>() {

        override fun createIntent(context: Context, input: I): Intent =
            newIntentInternal(context, activityClass, input.configuration)

        /**
         * RESULT_CANCELED maps to canceled and 501 to license invalid. The timeout flag is read from the
         * intent whatever the result code.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): R = instantiateResult(
            resultCode = resultCode,
            result = if (resultCode == Activity.RESULT_OK && intent != null) {
                // Only reached for RESULT_OK with a non-null intent, which buildResultIntent
                // always fills under the same "rtuResult" key.
                intent.getParcelableExtra<BarcodeScanningResult>("rtuResult")!!
            } else {
                null
            },
            isCanceled = resultCode == Activity.RESULT_CANCELED,
            isLicenseInvalid = resultCode == 501,
            isTimeout = intent?.getBooleanExtra("CANCELLATION_REASON_TIMEOUT", false) ?: false
        )

        /**
         * Receives flags that are already decoded. For example, a RESULT_OK call arrives with
         * isCanceled and isLicenseInvalid both false and result non-null.
         */
        protected abstract fun instantiateResult(
            resultCode: Int,
            result: BarcodeScanningResult?,
            isCanceled: Boolean,
            isLicenseInvalid: Boolean,
            isTimeout: Boolean
        ): R
    }

    /**
     * Configuration is stored in the helper before super.onCreate runs. Views are then looked up,
     * configured, and event collectors started, in that order.
     */
    override fun create(savedInstanceState: Bundle?) {

        // Without the extra the helper is left untouched. With it, only keys matching a
        // BatchBarcodeScannerConfigurationParams value are copied, and any other bundle keys are
        // dropped.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundle ->

            val res = hashMapOf<String, Serializable>()

            BatchBarcodeScannerConfigurationParams.values()
                .filter { bundle.containsKey(it.key) }
                .forEach {
                    res[it.key] = bundle.getSerializable(it.key)!!
                }

            barcodeCameraConfigurationHelper.setConfiguration(res)
        }

        super.onCreate(savedInstanceState)

        // Both views must be assigned before applyConfiguration, because the batch and common
        // appliers write into them.
        barcodeCameraView = findViewById(R.id.barcodeCameraView)
        batchBarcodeListView = findViewById(R.id.batchBarcodeListView)

        barcodeCameraView.initCameraView(cameraUiSettings)
        val fitOverlay: FinderOverlayView = findViewById(R.id.finder_overlay)

        val bottomSheet = batchBarcodeListView.listBinding.batchBarcodeBottomSheet
        setViewAsBottomSafeArea(fitOverlay, targetView = bottomSheet)

        // Runs after the overlay safe area is set up and before the list view is bound to its view
        // model, so a barcode filter reaches the view model first.
        applyConfiguration()

        batchBarcodeListView.attachViewModel(batchBarcodeListViewModel)

        // All three collectors are tied to lifecycleScope, so collection stops when the activity
        // is destroyed.
        batchBarcodeListViewModel.navEvents.onEach {
            proceedBatchBarcodeNavEvent(it)
        }.launchIn(lifecycleScope)

        cameraViewModel.navEvents
            .onEach { proceedBarcodeNavEvent(it) }
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents
            .onEach { proceedBarcodeNavEvent(it) }
            .launchIn(lifecycleScope)
    }

    override fun provideLayoutId(): Int = R.layout.gallero_sdk_activity_batch_barcode_camera

    /**
     * Defaults go first, so a configured SUCCESSFUL_DETECTION_INTERVAL later overrides the zero
     * interval. Parameters are then visited in enum order. Barcode parameters pass through both
     * appliers, and the batch applier ignores those it has no case for.
     */
    private fun applyConfiguration() {

        applyDefaultConfiguration()

        BatchBarcodeScannerConfigurationParams.values().forEach {
            if (it.isBarcodeParam) {
                applyCommonBarcodeParam(it)
            }
            applyBatchBarcodeParam(it)
        }
    }

    private fun applyCommonBarcodeParam(configParam: BatchBarcodeScannerConfigurationParams) {
        barcodeCameraConfigurationHelper.applyConfigurationValue(
            configParam.toBarcodeParam(),
            cameraViewModel,
            barcodeCameraView,
            this
        )
    }

    /**
     * Most cases do nothing when the key is absent. The two details colors and the action color
     * always apply, falling back to the theme attribute colors.
     */
    private fun applyBatchBarcodeParam(configParam: BatchBarcodeScannerConfigurationParams) {

        val configuration = barcodeCameraConfigurationHelper.getConfiguration()
        val binding = batchBarcodeListView.listBinding

        when (configParam) {
            BatchBarcodeScannerConfigurationParams.BARCODE_FILTER -> checkIfValuePresented(configParam) {
                batchBarcodeListViewModel.setBarcodeFilter(configuration[configParam.key] as IBarcodeFilter)
            }

            BatchBarcodeScannerConfigurationParams.CLEAR_BUTTON_TITLE -> checkIfValuePresented(configParam) {
                binding.batchBarcodeClearButton.text = configuration[configParam.key] as String
            }

            BatchBarcodeScannerConfigurationParams.NO_BARCODE_TITLE -> checkIfValuePresented(configParam) {
                binding.batchBarcodeVerticalEmptyView.text = configuration[configParam.key] as String
            }

            BatchBarcodeScannerConfigurationParams.SUBMIT_BUTTON_TITLE -> checkIfValuePresented(configParam) {
                binding.batchBarcodeSubmitButton.text = configuration[configParam.key] as String
            }

            // A missing key makes the cast yield null, so the theme's details background color is
            // used instead.
            BatchBarcodeScannerConfigurationParams.DETAILS_BACKGROUND_COLOR -> {
                batchBarcodeListView.setBottomSheetBackgroundColor(
                    configuration[configParam.key] as Int? ?: getCompatColor(R.attr.details_color_background)
                )
            }

            BatchBarcodeScannerConfigurationParams.DETAILS_PRIMARY_COLOR -> {
                batchBarcodeListView.setBottomSheetPrimaryColor(
                    configuration[configParam.key] as Int? ?: getCompatColor(R.attr.details_color_primary)
                )
            }

            BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT -> checkIfValuePresented(configParam) {
                batchBarcodeListView.setItemsCountTextPlaceholder(configuration[configParam.key] as String)
            }

            BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT_COLOR -> checkIfValuePresented(configParam) {
                batchBarcodeListView.setItemsCountTextColor(configuration[configParam.key] as Int)
            }

            BatchBarcodeScannerConfigurationParams.FETCHING_STATE_TEXT -> checkIfValuePresented(configParam) {
                batchBarcodeListView.setItemsLoadingText(configuration[configParam.key] as String)
            }

            BatchBarcodeScannerConfigurationParams.DETAILS_ACTION_COLOR -> {

                // The safe cast also falls back to the theme accent when the stored value is not
                // an Int.
                val submitBtnAccentColor = (configuration[configParam.key] as? Int)
                    ?: getCompatColor(R.attr.details_color_accent)

                // The first matching state wins, so the disabled entry must come before the empty
                // catch-all. For accent 0xFF2196F3 the disabled text color is argb(100, 0x21,
                // 0x96, 0xF3), and the enabled color is the accent itself.
                binding.batchBarcodeSubmitButton.setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            intArrayOf()
                        ),
                        intArrayOf(
                            Color.argb(
                                DISABLED_SUBMIT_ALPHA,
                                Color.red(submitBtnAccentColor),
                                Color.green(submitBtnAccentColor),
                                Color.blue(submitBtnAccentColor)
                            ),
                            submitBtnAccentColor
                        )
                    )
                )
            }

            BatchBarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> checkIfValuePresented(configParam) {
                val isAllCaps = configuration[configParam.key] as Boolean
                binding.batchBarcodeClearButton.isAllCaps = isAllCaps
                binding.batchBarcodeSubmitButton.isAllCaps = isAllCaps
            }

            BatchBarcodeScannerConfigurationParams.SUCCESSFUL_DETECTION_INTERVAL -> checkIfValuePresented(configParam) {
                barcodeCameraView.setSuccessfulDetectionInterval(configuration[configParam.key] as Long)
            }

            else -> Unit
        }
    }

    /**
     * The list view gets the first chance to consume back, for example to collapse its sheet. Only
     * when it returns false does the activity's default back handling run.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (batchBarcodeListView.onBackPressed().not()) {
            super.onBackPressed()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The permission view model re-checks camera access only for this request code. Other
        // results are left to the base class.
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    /**
     * The base class state is finished first, then the list view model's.
     */
    override fun finishCurrentState() {
        super.finishCurrentState()
        batchBarcodeListViewModel.onFinishCurrentState()
    }

    private fun applyDefaultConfiguration() {
        barcodeCameraView.setSuccessfulDetectionInterval(BATCH_BARCODE_DEFAULT_DETECTION_INTERVAL)
    }

    /**
     * Resolves a theme attribute to a color resource id, recycling the typed array even if the
     * lookup throws. The attribute must resolve to a color resource in the activity's theme.
     */
    private fun getCompatColor(@AttrRes colorAttributeId: Int): Int {

        val attributes = obtainStyledAttributes(intArrayOf(colorAttributeId))
        val colorId = try {
            attributes.getResourceId(0, 0)
        } finally {
            attributes.recycle()
        }

        return ContextCompat.getColor(this, colorId)
    }

    /**
     * Returns true after running the action when the key is present, and null otherwise. Callers
     * ignore the return value. The action receives that true rather than the configured value,
     * which is why each block reads configuration itself.
     */
    private fun checkIfValuePresented(
        configParam: BatchBarcodeScannerConfigurationParams,
        executeAction: (validParam: Any) -> Unit
    ): Boolean? {

        val configuration = barcodeCameraConfigurationHelper.getConfiguration()

        // parameter is present in configuration, apply action; otherwise null
        return configuration.containsKey(configParam.key).takeIf { it }?.also {
            executeAction(it)
        }
    }

    private fun buildResultIntent(barcodes: List<BarcodeItem>): Intent =
        Intent().also {
            it.putExtra(
                "rtuResult",
                BarcodeScanningResult(barcodes)
            )
        }

    /**
     * The result carries the list wrapped in BarcodeScanningResult. An empty list still yields
     * RESULT_OK.
     */
    private fun finishWithResult(barcodes: List<BarcodeItem>) {
        setResult(Activity.RESULT_OK, buildResultIntent(barcodes))
        finish()
    }

    /**
     * New barcodes only trigger a beep. The activity finishes with a result when the list view
     * model reports the scan as finished.
     */
    private fun proceedBatchBarcodeNavEvent(event: Event) {

        when (event) {
            is BatchBarcodeNavEvent.BarcodesScanFinished -> finishWithResult(event.barcodes)

            BatchBarcodeNavEvent.NewBarcodesProcessed -> beeper.beep()

            else -> Unit
        }
    }

    /**
     * Shared by the camera and permission view models. Single-barcode results are dropped, because
     * batch results only leave through proceedBatchBarcodeNavEvent.
     */
    private fun proceedBarcodeNavEvent(event: Event) {

        when (event) {

            is BarcodeNavigationEvents.BarcodeScanned -> {
                // ignored in batch mode
            }

            CommonNavigationEvent.Cancel -> onCancelScanning()

            CommonNavigationEvent.InvalidLicense -> onCancelScanningLicenseInvalid()

            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()

            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()

            BarcodeNavigationEvents.SnappingTimeOut -> onSnappingTimeout()

            else -> Unit
        }
    }
}
