/*
 * Hosts the medical certificate camera as an activity. create builds the dependency components and
 * injects the view model factory. It then wires the camera view to the camera and permission view
 * models, applies the caller's configuration and routes both view models' navigation events to
 * navigate. A recognised certificate ends the screen with RESULT_OK, while an empty capture only
 * shows the error dialog and scanning goes on. onResume and onPause open and close the camera
 * through the view model's cameraOpened flag.
 */
package io.gallero.sdk.ui.view.mc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sap.SdkFeature
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerMedicalCertificateRecognizerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.configurationExtra
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfigurationHelper
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfigurationParams
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogConfig
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject

/** Base of the medical certificate screen: its view models come from the injected [factory]. */
abstract class BaseMedicalCertificateRecognizerActivity : NFBaseActivity() {
    @Inject
    lateinit var factory: ViewModelProvider.Factory
}

/**
 * The medical certificate screen: recognises a certificate with the camera and returns it under "rtuResult"
 * ([MedicalCertificateRecognizerResult]; with its cropped image in the result repository under "rtuResultId");
 * a refused licence ends it with 501, an uninitialised SDK with 502.
 */
class MedicalCertificateRecognizerActivity : BaseMedicalCertificateRecognizerActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    internal lateinit var cameraView: MedicalCertificateCameraView
    internal lateinit var viewModel: MedicalCertificateCameraViewModel
    private lateinit var permissionViewModel: PermissionViewModel
    internal val errorDialogConfig = MedicalCertificateErrorDialogConfig()

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        val component = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
        // Injection must run before the ViewModelProvider calls below, which read the injected
        // factory.
        DaggerMedicalCertificateRecognizerComponent.builder().sDKUIComponent(component).build().inject(this)
        setContentView(R.layout.gallero_sdk_activity_mc_camera)
        cameraView = findViewById(R.id.mcCameraView)
        viewModel = ViewModelProvider(this, factory)[MedicalCertificateCameraViewModel::class.java]
        permissionViewModel = ViewModelProvider(this, factory)[PermissionViewModel::class.java]
        // The built-in texts are written before the configuration loop, so values the helper puts
        // into errorDialogConfig afterwards replace them.
        errorDialogConfig.dialogTitle = getString(R.string.gallero_sdk_mc_error_title)
        errorDialogConfig.dialogMessage = getString(R.string.gallero_sdk_mc_error_message)
        errorDialogConfig.okButtonText = getString(R.string.gallero_sdk_mc_error_ok)
        // The camera type is chosen before attachViewModel adds the frame handler and picture
        // callback.
        cameraView.initCameraView(cameraUiSettings)
        cameraView.attachViewModel(viewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
        val helper = MedicalCertificateRecognizerConfigurationHelper()
        helper.setConfiguration(intent.configurationExtra(CUSTOM_CONFIGURATION))
        // Every configuration parameter is offered to the helper together with all the objects it
        // may change; which one a value lands on is decided inside the helper.
        MedicalCertificateRecognizerConfigurationParams.values().forEach {
            helper.applyConfigurationValue(it, viewModel, cameraView, viewModel.recognizer, this, errorDialogConfig)
        }
        // Both view models' events share one handler, collected in the activity's lifecycleScope.
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::navigate).launchIn(lifecycleScope)
        // The licence is checked only after the screen is fully wired; a refusal goes through
        // cancelWithInvalidLicense.
        if (!component.sapManager().checkLicenseStatus(SdkFeature.MedicalCertRecognition)) cancelWithInvalidLicense()
    }

    private fun navigate(event: Event) {
        when (event) {
            is McNavigationEvent.Recognized -> {
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA, event.result).putExtra(RESULT_ID_EXTRA, event.resultId))
                finish()
            }
            // The OK button only closes the dialog, because the view model has already put the
            // step back to SCANNING and new frames are scanned again. The accent colour is set
            // after show() because AlertDialog creates its buttons only then.
            McNavigationEvent.NothingRecognized -> AlertDialog.Builder(this)
                .setTitle(errorDialogConfig.dialogTitle)
                .setMessage(errorDialogConfig.dialogMessage)
                .setPositiveButton(errorDialogConfig.okButtonText, null)
                .show()
                .getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(errorDialogConfig.accentColor)
            else -> navigateCommon(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // The isInitialized check skips a resume where create has not assigned the view models.
        // Permission is rechecked on every resume because it may change while the screen is
        // paused, and the camera opens only if permission is granted.
        if (!isFinishing && ::viewModel.isInitialized) {
            permissionViewModel.checkPermission()
            viewModel.cameraOpened.value = permissionViewModel.cameraPermissionGranted.value
        }
    }

    override fun onPause() {
        // The camera is closed before super.onPause, again only once create has set the view
        // model.
        if (::viewModel.isInitialized) viewModel.cameraOpened.value = false
        super.onPause()
    }

    data class Result(override val resultCode: Int, override val result: MedicalCertificateRecognizerResult?) :
        GalleroActivityResult<MedicalCertificateRecognizerResult>

    /**
     * The configuration's map is packed into a bundle under CUSTOM_CONFIGURATION, the same key
     * create reads it back from.
     */
    class ResultContract : ActivityResultContract<MedicalCertificateRecognizerConfiguration, Result>() {
        override fun createIntent(context: Context, input: MedicalCertificateRecognizerConfiguration): Intent =
            Intent(context, MedicalCertificateRecognizerActivity::class.java).putExtra(CUSTOM_CONFIGURATION, input.values.toConfigurationBundle())

        /**
         * Any result code other than RESULT_OK gives a null result; only RESULT_EXTRA is read, not
         * the repository id.
         */
        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result =
            Result(resultCode, if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(RESULT_EXTRA) else null)
    }

    companion object {
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT_EXTRA = "rtuResult"
        const val RESULT_ID_EXTRA = "rtuResultId"

        @JvmStatic
        fun forceClose(context: Context) = BaseActivity.forceCloseInternal(context, MedicalCertificateRecognizerActivity::class.java)
    }
}
