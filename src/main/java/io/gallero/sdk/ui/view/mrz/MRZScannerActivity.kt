/*
 * Hosts the MRZ scanner as an activity. Unlike the medical certificate screen it injects by hand:
 * create builds the UI component and makes a view model factory from a map of providers. It writes
 * that factory and the camera settings into the activity's injected fields before any view model
 * is requested. It then wires the camera view, applies the caller's configuration and routes
 * navigation events, and an accepted reading optionally beeps and ends the screen with RESULT_OK.
 */
package io.gallero.sdk.ui.view.mrz

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkActivityMrzCameraBinding
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.configurationExtra
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationHelper
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject
import javax.inject.Provider

/** Base of the MRZ screen: its view models come from the injected [factory]. */
abstract class BaseMRZScannerActivity : NFBaseActivity() {
    @Inject
    lateinit var factory: ViewModelProvider.Factory
}

/**
 * The MRZ screen: reads a document's MRZ with the camera and returns it under "rtuResult" ([MRZRecognitionResult]);
 * a refused licence ends it with 501, an uninitialised SDK with 502.
 */
class MRZScannerActivity : BaseMRZScannerActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    internal lateinit var binding: GalleroSdkActivityMrzCameraBinding
    internal lateinit var viewModel: MrzCameraViewModel
    private lateinit var permissionViewModel: PermissionViewModel
    private val configurationHelper = MRZScannerConfigurationHelper()

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        val component = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
        // One scanner instance, taken from the component, is captured by the MrzCameraViewModel
        // provider.
        val scanner = component.mrzScanner()
        // Maps each view model class the screen asks for to a provider; PermissionViewModel gets a
        // CheckCameraPermissionUseCase built on the application context.
        val providers = mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            MrzCameraViewModel::class.java to Provider { MrzCameraViewModel(scanner) },
            PermissionViewModel::class.java to Provider { PermissionViewModel(CheckCameraPermissionUseCase(applicationContext)) })
        // These two calls fill the injected fields directly. They must come before factory is used
        // below and before initCameraView reads cameraUiSettings.
        NFBaseActivity_MembersInjector.injectCameraUiSettings(this, component.cameraUiSettings())
        BaseMRZScannerActivity_MembersInjector.injectFactory(this, io.gallero.sdk.ui.di.modules.ViewModelFactory(providers))

        binding = GalleroSdkActivityMrzCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, factory)[MrzCameraViewModel::class.java]
        permissionViewModel = ViewModelProvider(this, factory)[PermissionViewModel::class.java]
        // setCameraOpened is passed as a function reference, so whatever attachCamera hands to it
        // ends up in the view model's cameraOpened flag.
        attachCamera(permissionViewModel, viewModel::setCameraOpened)
        binding.mrzCameraView.initCameraView(cameraUiSettings)
        binding.mrzCameraView.attachViewModel(viewModel)
        binding.mrzCameraView.attachPermissionViewModel(permissionViewModel)
        // The configuration is taken from the intent before applyConfiguration, which receives the
        // activity, the binding and the view model.
        configurationHelper.configuration = intent.configurationExtra(CUSTOM_CONFIGURATION)
        configurationHelper.applyConfiguration(this, binding, viewModel)
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::navigate).launchIn(lifecycleScope)
    }

    private fun navigate(event: Event) {
        when (event) {
            is MrzNavigationEvent.MrzScanned -> {
                // MediaPlayer.create returns null when it cannot build a player, hence the safe
                // call. The player releases itself on completion, so no reference to it is kept
                // after finish().
                if (configurationHelper.playSuccessBeep) MediaPlayer.create(this, R.raw.bleep)?.apply { setOnCompletionListener { it.release() }; start() }
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_EXTRA, event.result))
                finish()
            }
            else -> navigateCommon(event)
        }
    }

    data class Result(override val resultCode: Int, override val result: MRZRecognitionResult?) : GalleroActivityResult<MRZRecognitionResult>

    class ResultContract : ActivityResultContract<MRZScannerConfiguration, Result>() {
        /**
         * Delegates to newIntent, so the contract and Java callers start the screen with the same
         * extras.
         */
        override fun createIntent(context: Context, input: MRZScannerConfiguration): Intent = newIntent(context, input)

        /**
         * Any result code other than RESULT_OK yields a null result.
         */
        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result =
            Result(resultCode, if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(RESULT_EXTRA) else null)
    }

    companion object {
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT_EXTRA = "rtuResult"

        /**
         * The configuration's map is packed into a bundle under CUSTOM_CONFIGURATION, where create
         * reads it back.
         */
        @JvmStatic
        fun newIntent(context: Context, configuration: MRZScannerConfiguration): Intent =
            Intent(context, MRZScannerActivity::class.java).putExtra(CUSTOM_CONFIGURATION, configuration.getMrzScannerConfiguration().toConfigurationBundle())

        @JvmStatic
        fun forceClose(context: Context) = BaseActivity.forceCloseInternal(context, MRZScannerActivity::class.java)
    }
}
