/*
 * Runs the document scanner screen. create builds the SDK UI component and a view-model factory,
 * inflates the layout, and loads the intent's configuration bundle into
 * DocumentScannerConfigurationHelper, which applies it. It then wires the camera view to the
 * camera and permission view models. The camera is opened only when the permission is granted and
 * the activity is resumed: onResume re-checks the permission, onPause closes the camera, and each
 * permission change is gated on the lifecycle state. Navigation events from both view models are
 * merged into onNavigationEvent, which returns the collected pages with RESULT_OK. The companion
 * builds the start intent and parses the result for callers and ResultContract.
 */
package io.gallero.sdk.ui.view.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.ViewModelFactory
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.PermissionAwareDelegate
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationHelper
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Provider
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

/**
 * The document scanner screen: hosts [DocumentScannerCameraView], applies the configuration given in the
 * intent through [DocumentScannerConfigurationHelper], and returns the snapped pages as "rtuResult".
 */
class DocumentScannerActivity : BaseActivity() {

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * Built on first access, which happens in create when the camera settings are read, or when a
     * factory provider runs. It depends on the SDK's own component.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
    }

    /**
     * Maps each view-model class to a Provider that builds it. The viewModels delegates below use
     * this factory only when this activity has no kept instance of that class yet.
     */
    private val factory by lazy {
        ViewModelFactory(mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            DocumentScannerCameraViewModel::class.java to Provider {
                DocumentScannerCameraViewModel(sdkUIComponent.contourDetector(), sdkUIComponent.pageStorageProcessor(), sdkUIComponent.sapManager())
            },
            PermissionViewModel::class.java to Provider { PermissionViewModel(CheckCameraPermissionUseCase(applicationContext)) }))
    }

    /**
     * Both are resolved on first access in create and survive configuration changes, so pages
     * already collected in cameraViewModel are kept across a rotation.
     */
    internal val cameraViewModel: DocumentScannerCameraViewModel by viewModels { factory }
    internal val permissionViewModel: PermissionViewModel by viewModels { factory }
    internal val configurationHelper = DocumentScannerConfigurationHelper()
    /**
     * Null until create has set it. onResume, onPause and onKeyDown check it, so they do nothing
     * without a created layout.
     */
    internal var binding: GalleroSdkActivityCameraBinding? = null

    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        // super.onCreate is called inside create instead of here, which is why the
        // MissingSuperCall lint is suppressed.
        performOnCreate(bundle)
    }

    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        val binding = GalleroSdkActivityCameraBinding.inflate(layoutInflater, null, false)
        this.binding = binding
        setContentView(binding.root)
        binding.cameraView.initCameraView(sdkUIComponent.cameraUiSettings())
        // Only keys known to DocumentScannerConfigurationParams are copied, and any other key in
        // the bundle is dropped. Without a bundle the helper keeps its defaults. A known key
        // stored with a null value makes the !! throw.
        intent.getBundleExtra(CONFIGURATION)?.let { extras ->
            configurationHelper.setConfiguration(DocumentScannerConfigurationParams.values()
                .filter { extras.containsKey(it.key) }
                .associate { it.key to extras.getSerializable(it.key)!! })
        }
        // Writes the configured values into the view and into cameraViewModel's switches and
        // limits.
        configurationHelper.applyConfiguration(this, binding, cameraViewModel)
        binding.cameraView.attachViewModel(cameraViewModel)
        binding.cameraView.attachPermissionViewModel(permissionViewModel)
        // The StateFlow emits its current value on collection. During create the state is only
        // CREATED, so that first value yields false and the camera stays closed until onResume. A
        // grant that arrives while the activity is not resumed also leaves it closed.
        permissionViewModel.cameraPermissionGranted
            .onEach { cameraViewModel.setCameraOpened(it && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) }
            .launchIn(lifecycleScope)
        // Both routers feed one handler. Every event except SaveAndFinish goes to navigateCommon.
        merge(cameraViewModel.navEvents, permissionViewModel.navEvents).onEach(::onNavigationEvent).launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        if (binding == null) return
        // checkPermission may send a single permission request. The camera is then set directly
        // because a StateFlow does not re-emit an unchanged value, so the collector in create
        // would not reopen the camera after a pause.
        permissionViewModel.checkPermission()
        cameraViewModel.setCameraOpened(permissionViewModel.cameraPermissionGranted.value)
    }

    override fun onPause() {
        // Closes the camera before the superclass pauses, and only when create set up the layout.
        if (binding != null) cameraViewModel.setCameraOpened(false)
        super.onPause()
    }

    /**
     * The key is consumed only when the view model treats it as its snap button. Every other key
     * goes through normal handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        (binding != null && cameraViewModel.onHardwareButton(keyCode)) || super.onKeyDown(keyCode, event)

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request code makes the view model re-read the permission.
        if (requestCode == PermissionAwareDelegate.CAMERA_PERMISSION_REQUEST_CODE) permissionViewModel.cameraPermissionChanged()
    }

    private fun onNavigationEvent(event: Event) {
        when (event) {
            is DocumentScannerNavigationEvent.SaveAndFinish -> if (!isFinishing) {
                // The pages are copied into an ArrayList because the extra takes an ArrayList of
                // Parcelables, which means Page must be Parcelable.
                setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(RESULT, ArrayList(event.pages)))
                finish()
            }
            else -> navigateCommon(event)
        }
    }

    /** The screen's result: the snapped pages on RESULT_OK; 501 means a refused licence, 502 an SDK not initialised. */
    class Result(override val resultCode: Int, override val result: List<Page>?) : GalleroActivityResult<List<Page>>

    /** Starts the screen with a configuration and reads its result. */
    class ResultContract : ActivityResultContract<DocumentScannerConfiguration, Result>() {
        /**
         * Both contract methods delegate to the companion, so the contract and the static API
         * build and parse intents the same way.
         */
        override fun createIntent(context: Context, input: DocumentScannerConfiguration): Intent = newIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Result = extractResult(resultCode, intent)
    }

    companion object : RtuCompanion<Result> {
        /**
         * The same key is read back in create with getBundleExtra.
         */
        const val CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT = "rtuResult"

        @JvmStatic
        fun newIntent(context: Context, configuration: DocumentScannerConfiguration): Intent =
            Intent(context, DocumentScannerActivity::class.java).putExtra(CONFIGURATION, configuration.cameraConfiguration.toConfigurationBundle())

        /**
         * Pages are returned only for RESULT_OK. Any other code yields a null list, and so does a
         * missing extra.
         */
        override fun extractResult(resultCode: Int, intent: Intent?): Result = Result(resultCode,
            if (resultCode == Activity.RESULT_OK) intent?.getParcelableArrayListExtra<Page>(RESULT) else null)

        /** Closes a running document scanner screen (keeping its result when [keepResult]). */
        @JvmStatic
        fun forceClose(context: Context, keepResult: Boolean = false) = BaseActivity.forceCloseInternal(context, DocumentScannerActivity::class.java, keepResult)
    }
}
