/*
 * Hosts the text data scanning screen. On create it builds the dependency component, copies the
 * configuration bundle into a map, picks the steps from it and creates the scanning and permission
 * view models through one factory. The camera view is then wired to both view models, and each
 * configuration parameter is applied through the helper. Navigation events from both view models
 * are merged and handled on the lifecycle scope: a Finished event returns RESULT_OK with the step
 * results, and any other event goes to the common navigation. ResultContract and newIntent pack a
 * configuration into an intent and unpack the result list.
 */
package io.gallero.sdk.ui.view.generictext

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.CameraScreenActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationHelper
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationParams
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

/**
 * The text data screen: reads the configured steps' texts with the camera and returns them under "rtuResult"
 * (an ArrayList of [TextDataScannerStepResult]); a refused licence ends it with 501, an uninitialised SDK with 502.
 */
class TextDataScannerActivity : CameraScreenActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    private lateinit var component: SDKUIComponent
    internal lateinit var cameraView: TextDataCameraView
    internal lateinit var viewModel: TextDataScannerCameraViewModel
    private lateinit var permissionViewModel: PermissionViewModel

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate is called from create instead of here, which is why the missing-super
        // lint check is suppressed.
        performOnCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        component = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
        setContentView(R.layout.gallero_sdk_activity_text_data_scanner)
        cameraView = findViewById(R.id.textDataCameraView)

        val configuration = HashMap<String, Any>()
        // Copies each non-null value of the bundle under its own key; with no bundle extra, the
        // map stays empty.
        intent.getBundleExtra(CUSTOM_CONFIGURATION)?.let { b -> b.keySet().forEach { k -> b.get(k)?.let { configuration[k] = it } } }
        // A steps value that is absent, not a List or empty falls back to one default step, so the
        // view model, which calls steps.first(), always gets at least one step.
        val steps = (configuration[TextDataScannerConfigurationParams.TEXT_DATA_SCANNER_STEPS.key] as? List<TextDataScannerStep>)
            ?.takeIf { it.isNotEmpty() } ?: listOf(TextDataScannerStep())
        val recognizer = component.genericTextRecognizer()
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                // Both view models come from this one factory: the scanning one gets the
                // recognizer and the steps, and any other requested class gets a
                // PermissionViewModel.
                TextDataScannerCameraViewModel::class.java -> TextDataScannerCameraViewModel(recognizer, steps)
                else -> PermissionViewModel(CheckCameraPermissionUseCase(applicationContext))
            } as T
        }
        // ViewModelProvider keeps instances per activity, so the factory runs only when none is
        // stored yet; a recreated activity keeps the same view model and its step progress.
        viewModel = ViewModelProvider(this, factory)[TextDataScannerCameraViewModel::class.java]
        permissionViewModel = ViewModelProvider(this, factory)[PermissionViewModel::class.java]
        // viewModel::setCameraOpened is passed as the callback for camera-open changes, which the
        // view then reads through cameraOpened.
        attachCamera(permissionViewModel, viewModel::setCameraOpened)

        cameraView.initCameraView(component.cameraUiSettings())
        cameraView.attachViewModel(viewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
        val helper = TextDataScannerConfigurationHelper().apply { setConfiguration(configuration) }
        // Every parameter is offered to the helper, together with the view model, the camera view,
        // the recognizer and the activity it may apply the value to.
        TextDataScannerConfigurationParams.values().forEach {
            helper.applyConfigurationValue(it, viewModel, cameraView, viewModel.scanner, this)
        }
        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed.
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::navigate).launchIn(lifecycleScope)
    }

    private fun navigate(event: Event) {
        when (event) {
            is TextDataNavigationEvent.Finished -> {
                // The results list goes in under RESULT_EXTRA, and parseResult reads it back with
                // getSerializableExtra under the same key.
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA, event.results))
                finish()
            }
            else -> navigateCommon(event)
        }
    }

    /** The outcome of the screen. */
    data class Result(
        override val resultCode: Int,
        override val result: ArrayList<TextDataScannerStepResult>?
    ) : GalleroActivityResult<ArrayList<TextDataScannerStepResult>>

    /** Starts the screen with a configuration and reads its outcome. */
    class ResultContract : ActivityResultContract<TextDataScannerConfiguration, Result>() {
        override fun createIntent(context: Context, input: TextDataScannerConfiguration): Intent = newIntent(context, input)

        /**
         * Any code other than RESULT_OK, such as a cancel or a licence code, gives a null result;
         * a missing extra or one of another type also gives null through the safe cast.
         */
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result = Result(resultCode,
            if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(RESULT_EXTRA) as? ArrayList<TextDataScannerStepResult> else null)
    }

    companion object {
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT_EXTRA = "rtuResult"

        /**
         * Only dataScannerConfiguration is bundled under CUSTOM_CONFIGURATION, and create unpacks
         * it key by key into its map.
         */
        @JvmStatic
        fun newIntent(context: Context, configuration: TextDataScannerConfiguration): Intent =
            Intent(context, TextDataScannerActivity::class.java).putExtra(CUSTOM_CONFIGURATION, configuration.dataScannerConfiguration.toConfigurationBundle())
    }
}
