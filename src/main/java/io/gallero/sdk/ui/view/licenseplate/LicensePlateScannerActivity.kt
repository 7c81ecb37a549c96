/*
 * Sets up the licence plate screen by hand. It builds the DI component, creates a view model
 * factory, injects the base class's fields, and applies every configuration key to the view model,
 * camera view, scanner and dialog settings. Navigation events from the scanner and permission view
 * models are merged and handled on the lifecycle scope. A read plate opens a confirmation dialog
 * whose buttons call back into the view model, and a confirmation ends the screen with RESULT_OK.
 * ResultContract and newIntent pack the configuration into a bundle and read the plate back.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationHelper
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationParams
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import java.io.Serializable
import javax.inject.Provider

/**
 * The licence plate screen: a plate read with the camera is confirmed in a dialog (or rejected and read again) and
 * returned under "rtuResult" ([LicensePlateScanResult]); a refused licence ends it with 501, an uninitialised SDK
 * with 502. Its configuration is a map of [LicensePlateScannerConfigurationParams] keys.
 */
class LicensePlateScannerActivity : BaseLicensePlateScannerActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    internal lateinit var cameraView: LicensePlateCameraView
    internal lateinit var viewModel: LicensePlateScannerCameraViewModel
    private lateinit var permissionViewModel: PermissionViewModel
    private val dialogConfig = LicensePlateDialogConfig()
    /**
     * Set each time a confirmation is shown. Nothing in this class clears it.
     */
    internal var confirmationDialog: AlertDialog? = null

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The super.onCreate call is made in create(), not here.
        performOnCreate(savedInstanceState)
    }

    @Suppress("DEPRECATION")
    override fun create(bundle: Bundle?) {
        // A new component is built on every creation from the SDK's component, so the scanner and
        // camera settings come from that graph.
        val component = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
        val scanner = component.licensePlateScanner()
        // Hand-written factory: the scanner view model class gets a
        // LicensePlateScannerCameraViewModel built with the component's scanner, and any other
        // class gets a PermissionViewModel.
        val viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                LicensePlateScannerCameraViewModel::class.java -> LicensePlateScannerCameraViewModel(scanner)
                else -> PermissionViewModel(CheckCameraPermissionUseCase(applicationContext))
            } as T
        }
        // Fills cameraUiSettings and factory in the base class through the members injector, using
        // providers that read the component and return the local factory. This must run before the
        // ViewModelProvider lookups below, because factory is lateinit and reading it unset
        // throws.
        BaseLicensePlateScannerActivity_MembersInjector.create(Provider { component.cameraUiSettings() }, Provider { viewModelFactory })
            .injectMembers(this)
        super.onCreate(bundle)
        setContentView(R.layout.gallero_sdk_activity_license_plate_scanner)
        cameraView = findViewById(R.id.licensePlateCameraView)
        // ViewModelProvider keeps view models across configuration changes. On recreation the
        // earlier instances come back with their state, and the factory is not called for them
        // again.
        viewModel = ViewModelProvider(this, factory)[LicensePlateScannerCameraViewModel::class.java]
        permissionViewModel = ViewModelProvider(this, factory)[PermissionViewModel::class.java]
        // viewModel::setCameraOpened is passed as a callback, and each call to it updates the
        // cameraOpened flow.
        attachCamera(permissionViewModel, viewModel::setCameraOpened)

        cameraView.initCameraView(cameraUiSettings)
        cameraView.attachViewModel(viewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
        // Copies the bundle extra into a plain map and skips null values. A missing extra leaves
        // the map empty, and the loop below still visits every parameter.
        val configuration = HashMap<String, Any>()
        intent.getBundleExtra(CUSTOM_CONFIGURATION)?.let { b -> b.keySet().forEach { k -> b.get(k)?.let { configuration[k] = it } } }
        val helper = LicensePlateScannerConfigurationHelper().also { it.configuration = configuration }
        // Each parameter is offered to the helper once, in enum order, along with every target it
        // may configure.
        LicensePlateScannerConfigurationParams.values().forEach {
            helper.applyConfigurationValue(it, viewModel, cameraView, viewModel.scanner, dialogConfig, this)
        }
        // The two event streams are merged and collected on the lifecycle scope, so collection
        // stops when the activity is destroyed.
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::navigate).launchIn(lifecycleScope)
    }

    /**
     * The two screen-specific events are handled here; every other event, such as cancel or an
     * invalid licence, goes to navigateCommon.
     */
    private fun navigate(event: Event) {
        when (event) {
            is LicensePlateNavigationEvent.ShowConfirmation -> showConfirmation(event.result)
            is LicensePlateNavigationEvent.Finished -> {
                // The result is stored under RESULT_EXTRA, the same key that parseResult reads.
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA, event.result))
                finish()
            }
            else -> navigateCommon(event)
        }
    }

    private fun showConfirmation(result: LicensePlateScanResult) {
        // The plate goes after a blank line, below the configured message or the default one.
        val message = (dialogConfig.dialogMessage ?: getString(R.string.gallero_sdk_license_plate_dialog_message)) +
            "\n\n" + result.licensePlate
        // The dialog is not cancelable, so only its two buttons close it: confirm calls
        // onConfirmed and retry calls onRetry. Every configured text falls back to a string
        // resource.
        val dialog = AlertDialog.Builder(this)
            .setTitle(dialogConfig.dialogTitle ?: getString(R.string.gallero_sdk_license_plate_dialog_title))
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(dialogConfig.confirmButtonText ?: getString(R.string.gallero_sdk_license_plate_dialog_confirm)) { _, _ -> viewModel.onConfirmed() }
            .setNegativeButton(dialogConfig.retryButtonText ?: getString(R.string.gallero_sdk_license_plate_dialog_retry)) { _, _ -> viewModel.onRetry() }
            .create()
        // The dialog's buttons can be looked up only once it is shown, so styling happens in the
        // show listener. With an accent colour, retry takes it as text colour, and confirm takes
        // it as background tint when filled or as text colour otherwise. When filled, a configured
        // text colour is then applied to confirm.
        dialog.setOnShowListener {
            val confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            dialogConfig.accentColor?.let {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(it)
                if (dialogConfig.buttonFilled) confirm.backgroundTintList = ColorStateList.valueOf(it) else confirm.setTextColor(it)
            }
            if (dialogConfig.buttonFilled) dialogConfig.filledButtonTextColor?.let { confirm.setTextColor(it) }
        }
        confirmationDialog = dialog
        dialog.show()
    }

    /** The outcome of the screen. */
    data class Result(override val resultCode: Int, override val result: LicensePlateScanResult?) :
        GalleroActivityResult<LicensePlateScanResult>

    /** Starts the screen with a configuration map and reads its outcome. */
    class ResultContract : ActivityResultContract<Map<String, Serializable>, Result>() {
        /**
         * Delegates to newIntent, so starting through the contract and starting directly build the
         * same intent.
         */
        override fun createIntent(context: Context, input: Map<String, Serializable>): Intent = newIntent(context, input)

        /**
         * Only RESULT_OK reads the extra. Any other code, or a missing or wrongly typed extra,
         * gives a null result while the code itself is kept.
         */
        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result = Result(resultCode,
            if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(RESULT_EXTRA) as? LicensePlateScanResult else null)
    }

    companion object {
        /**
         * Key of the configuration bundle, which create() reads back.
         */
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        /**
         * Result key shared by the Finished branch and parseResult.
         */
        const val RESULT_EXTRA = "rtuResult"

        /**
         * Converts the map with toConfigurationBundle. create() later copies the bundle back into
         * a map key by key.
         */
        @JvmStatic
        fun newIntent(context: Context, configuration: Map<String, Serializable>): Intent =
            Intent(context, LicensePlateScannerActivity::class.java).putExtra(CUSTOM_CONFIGURATION, configuration.toConfigurationBundle())
    }
}
