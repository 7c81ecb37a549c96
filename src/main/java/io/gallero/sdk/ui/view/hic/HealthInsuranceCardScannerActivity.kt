/*
 * Hosts the health insurance card screen and its configuration builder. On create it builds the
 * dependency component, registers providers for the card and permission view models in a
 * provider-map factory, inflates the layout binding and wires the camera view to both view models,
 * and then applies the intent's configuration. Navigation events from both view models are merged
 * and handled on the lifecycle scope, and a Scanned event returns the card with RESULT_OK.
 * HealthInsuranceCardScannerConfiguration collects values by parameter key, and newIntent turns
 * them into the bundle that create reads back.
 */
package io.gallero.sdk.ui.view.hic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkActivityHicCameraBinding
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.configurationExtra
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationHelper
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import java.io.Serializable
import javax.inject.Provider

/**
 * The health insurance card screen: reads the back of the card with the camera and returns it under "rtuResult"
 * ([HealthInsuranceCardRecognitionResult]);
 * a refused licence ends it with 501, an uninitialised SDK with 502.
 */
class HealthInsuranceCardScannerActivity : NFBaseActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    internal lateinit var binding: GalleroSdkActivityHicCameraBinding
    internal lateinit var viewModel: HealthInsuranceCardCameraViewModel
    private lateinit var permissionViewModel: PermissionViewModel
    private val configurationHelper = HealthInsuranceCardScannerConfigurationHelper()

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate is called from create instead of here, which is why the missing-super
        // lint check is suppressed.
        performOnCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        val component = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
        val scanner = component.ehicScanner()
        // Each provider builds its view model only when the factory is asked for that class; the
        // scanner is fetched once, above, and captured by the card provider.
        val providers = mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            HealthInsuranceCardCameraViewModel::class.java to Provider { HealthInsuranceCardCameraViewModel(scanner) },
            PermissionViewModel::class.java to Provider { PermissionViewModel(CheckCameraPermissionUseCase(applicationContext)) })
        // The inherited cameraUiSettings is set before the camera view is initialised with it.
        cameraUiSettings = component.cameraUiSettings()
        val factory = io.gallero.sdk.ui.di.modules.ViewModelFactory(providers)

        binding = GalleroSdkActivityHicCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The factory runs only when ViewModelProvider holds no instance for this activity yet, so
        // a recreated activity keeps the same view model and its stop flag.
        viewModel = ViewModelProvider(this, factory)[HealthInsuranceCardCameraViewModel::class.java]
        permissionViewModel = ViewModelProvider(this, factory)[PermissionViewModel::class.java]
        attachCamera(permissionViewModel, viewModel::setCameraOpened)
        binding.hicCameraView.initCameraView(cameraUiSettings)
        binding.hicCameraView.attachViewModel(viewModel)
        binding.hicCameraView.attachPermissionViewModel(permissionViewModel)
        // The helper must be given the configuration map before applyConfigurationValue applies it
        // to the activity, the binding and the view model.
        configurationHelper.setConfiguration(intent.configurationExtra(CUSTOM_CONFIGURATION))
        configurationHelper.applyConfigurationValue(this, binding, viewModel)
        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed.
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::navigate).launchIn(lifecycleScope)
    }

    private fun navigate(event: Event) {
        when (event) {
            is HicNavigationEvent.Scanned -> {
                // parseResult reads the card back with getParcelableExtra under the same
                // RESULT_EXTRA key.
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA, event.result))
                finish()
            }
            else -> navigateCommon(event)
        }
    }

    data class Result(override val resultCode: Int, override val result: HealthInsuranceCardRecognitionResult?) : GalleroActivityResult<HealthInsuranceCardRecognitionResult>

    class ResultContract : ActivityResultContract<HealthInsuranceCardScannerConfiguration, Result>() {
        override fun createIntent(context: Context, input: HealthInsuranceCardScannerConfiguration): Intent = newIntent(context, input)

        /**
         * Any code other than RESULT_OK, such as a cancel or a licence code, gives a null result,
         * and so does a missing extra.
         */
        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result =
            Result(resultCode, if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(RESULT_EXTRA) else null)
    }

    companion object {
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT_EXTRA = "rtuResult"

        /**
         * Only the map of values that were set is bundled; create reads it back with
         * configurationExtra under the same CUSTOM_CONFIGURATION key.
         */
        @JvmStatic
        fun newIntent(context: Context, configuration: HealthInsuranceCardScannerConfiguration): Intent =
            Intent(context, HealthInsuranceCardScannerActivity::class.java).putExtra(CUSTOM_CONFIGURATION, configuration.values.toConfigurationBundle())

        /**
         * Closing is handed to BaseActivity together with this activity's class.
         */
        @JvmStatic
        fun forceClose(context: Context) = BaseActivity.forceCloseInternal(context, HealthInsuranceCardScannerActivity::class.java)
    }
}

/** Builds the health insurance card screen's configuration: each value under its setting's key. */
class HealthInsuranceCardScannerConfiguration {
    val values = HashMap<String, Serializable>()

    /**
     * Returns the builder so that calls chain; setting the same parameter twice keeps the last
     * value.
     */
    fun set(param: HealthInsuranceCardScannerConfigurationParams, value: Serializable) = apply { values[param.key] = value }
}
