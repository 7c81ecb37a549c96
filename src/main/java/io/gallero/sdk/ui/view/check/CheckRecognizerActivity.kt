/*
 * Runs the cheque recognition screen. create builds the SDK UI component and a factory for
 * CheckCameraViewModel and PermissionViewModel, inflates the layout and attaches both view models
 * to the CheckCameraView. It then reads the intent's configuration map and has
 * CheckRecognizerConfigurationHelper apply each parameter to the view model, the view and this
 * activity. Navigation events from both view models are merged into navigate, which returns a
 * recognised cheque with RESULT_OK and finishes, or hands other events to navigateCommon. onResume
 * opens the camera only with the permission, and onPause closes it.
 */
package io.gallero.sdk.ui.view.check

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sap.SdkFeature
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.check.entity.CheckRecognizerResult
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.check.databinding.GalleroSdkActivityCheckCameraBinding
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.modules.ViewModelFactory
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.configurationExtra
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfiguration
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfigurationHelper
import io.gallero.sdk.ui.view.check.configuration.CheckRecognizerConfigurationParams
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import javax.inject.Provider

/**
 * The cheque screen: recognises a cheque with the camera and returns it under "rtuResult" ([CheckRecognizerResult]);
 * a refused licence ends it with 501, an uninitialised SDK with 502.
 */
class CheckRecognizerActivity : BaseActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * These are set in create. onResume and onPause check viewModel's initialisation before using
     * them.
     */
    internal lateinit var binding: GalleroSdkActivityCheckCameraBinding
    internal lateinit var viewModel: CheckCameraViewModel
    private lateinit var permissionViewModel: PermissionViewModel

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate is called inside create instead of here, which is why the
        // MissingSuperCall lint is suppressed.
        performOnCreate(savedInstanceState)
    }

    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        // A new component is built on every create. After a recreation, ViewModelProvider returns
        // the kept view models without running the providers, so they keep the recognizer from the
        // first create.
        val component = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
        val recognizer = component.checkRecognizer()
        val factory = ViewModelFactory(mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            CheckCameraViewModel::class.java to Provider { CheckCameraViewModel(recognizer) },
            PermissionViewModel::class.java to Provider { PermissionViewModel(CheckCameraPermissionUseCase(applicationContext)) }))
        binding = GalleroSdkActivityCheckCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both view models come from the same factory and are kept for this activity.
        viewModel = ViewModelProvider(this, factory)[CheckCameraViewModel::class.java]
        permissionViewModel = ViewModelProvider(this, factory)[PermissionViewModel::class.java]
        val view = binding.checkCameraView
        view.initCameraView(component.cameraUiSettings())
        view.attachViewModel(viewModel)
        view.attachPermissionViewModel(permissionViewModel)
        val helper = CheckRecognizerConfigurationHelper()
        // configurationExtra yields an empty map when the intent has no configuration bundle.
        helper.setConfiguration(intent.configurationExtra(CUSTOM_CONFIGURATION))
        // Every parameter is passed to the helper, in enum order.
        CheckRecognizerConfigurationParams.values().forEach { helper.applyConfigurationValue(it, viewModel, view, this) }
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::navigate).launchIn(lifecycleScope)
        // The licence is checked only after everything is wired. A refused Check licence hands
        // over to cancelWithInvalidLicense.
        if (!component.sapManager().checkLicenseStatus(SdkFeature.Check)) cancelWithInvalidLicense()
    }

    private fun navigate(event: Event) {
        when (event) {
            is CheckNavigationEvent.Recognized -> {
                // parseResult reads this extra back with getParcelableExtra under the same key.
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA, event.result))
                finish()
            }
            else -> navigateCommon(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped while finishing, for example after a licence cancel in create, and when create
        // has not initialised viewModel.
        if (!isFinishing && ::viewModel.isInitialized) {
            permissionViewModel.checkPermission()
            // The camera opens only when the permission is already granted.
            viewModel.setCameraOpened(permissionViewModel.cameraPermissionGranted.value)
        }
    }

    override fun onPause() {
        // Closes the camera before the superclass pauses, and only after create has set viewModel.
        if (::viewModel.isInitialized) viewModel.setCameraOpened(false)
        super.onPause()
    }

    data class Result(override val resultCode: Int, override val result: CheckRecognizerResult?) : GalleroActivityResult<CheckRecognizerResult>

    class ResultContract : ActivityResultContract<CheckRecognizerConfiguration, Result>() {
        override fun createIntent(context: Context, input: CheckRecognizerConfiguration): Intent = newIntent(context, input)

        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result =
            Result(resultCode, if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(RESULT_EXTRA) else null)
    }

    companion object {
        /**
         * Same key as the document scanner's configuration extra; configurationExtra reads it back
         * in create.
         */
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT_EXTRA = "rtuResult"

        @JvmStatic
        fun newIntent(context: Context, configuration: CheckRecognizerConfiguration): Intent =
            Intent(context, CheckRecognizerActivity::class.java).putExtra(CUSTOM_CONFIGURATION, configuration.values.toConfigurationBundle())
    }
}
