/*
 * Builds the screen by hand: a Dagger component gives the recognizer, a ViewModelFactory builds
 * the document and permission view models, and the two views from the layout are attached to them.
 * The configuration bundle is then applied param by param. Navigation events from both view models
 * are merged and handled in navigate. onResume and onPause drive cameraOpened from the permission
 * state.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.modules.ViewModelFactory
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.navigateCommon
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentConfigurationHelper
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfigurationParams
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import javax.inject.Provider

/**
 * The generic document screen: recognises ID cards (both sides), passports and driving licences with the camera,
 * lists their fields, and returns the submitted documents under "rtuResult" (an ArrayList of [GenericDocument]);
 * a refused licence ends it with 501, an uninitialised SDK with 502.
 */
class GenericDocumentRecognizerActivity : BaseActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    internal lateinit var cameraView: GenericDocumentCameraView
    internal lateinit var fieldListView: GenericDocumentFieldListView
    internal lateinit var viewModel: GenericDocumentCameraViewModel
    private lateinit var permissionViewModel: PermissionViewModel

    /**
     * The super call happens in create through super.onCreate, hence the suppressed lint check.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        // A new component on each create; its recognizer is captured by the view model provider
        // below.
        val component = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
        val recognizer = component.genericDocumentRecognizer()
        val factory = ViewModelFactory(mapOf<Class<out ViewModel>, Provider<ViewModel>>(
            GenericDocumentCameraViewModel::class.java to Provider { GenericDocumentCameraViewModel(recognizer) },
            PermissionViewModel::class.java to Provider { PermissionViewModel(CheckCameraPermissionUseCase(applicationContext)) }))
        // ViewModelProvider reuses an existing view model for this activity, so the factory's
        // providers run only when none exists yet, and scanned documents survive a configuration
        // change.
        viewModel = ViewModelProvider(this, factory)[GenericDocumentCameraViewModel::class.java]
        permissionViewModel = ViewModelProvider(this, factory)[PermissionViewModel::class.java]
        setContentView(R.layout.gallero_sdk_activity_generic_document)
        cameraView = findViewById(R.id.genericDocumentCameraView)
        fieldListView = findViewById(R.id.genericDocumentFieldListView)
        cameraView.initCameraView(component.cameraUiSettings())
        cameraView.attachViewModel(viewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
        fieldListView.attachViewModel(viewModel)

        // Null when the screen is started without a bundle; the helper then gets an empty map.
        val extras = intent.getBundleExtra(CUSTOM_CONFIGURATION)
        val helper = GenericDocumentConfigurationHelper()
        helper.setConfiguration(extras?.keySet()?.associateWith { extras.getSerializable(it) } ?: emptyMap())
        // Every param is applied, whether present in the map or not, and all of them write into
        // the same view model, views and fieldListView.configuration.
        GenericDocumentRecognizerConfigurationParams.values().forEach {
            helper.applyConfigurationValue(it, viewModel, cameraView, fieldListView, fieldListView.configuration, this)
        }
        // Set after the loop so the camera view gets the configuration with all values applied.
        cameraView.appearanceConfiguration = fieldListView.configuration
        // Collected in lifecycleScope, so handling stops when the activity is destroyed.
        merge(viewModel.navEvents, permissionViewModel.navEvents).onEach(::navigate).launchIn(lifecycleScope)
    }

    private fun navigate(event: Event) {
        when (event) {
            is GenericDocumentNavigationEvent.Submitted -> {
                // The list is read back under RESULT_EXTRA by ResultContract.parseResult.
                setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(RESULT_EXTRA, event.documents))
                finish()
            }
            GenericDocumentNavigationEvent.ActivateCameraPermission -> permissionViewModel.onActivateCameraPermission()
            else -> navigateCommon(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped while finishing, so a closing screen does not reopen the camera.
        if (!isFinishing) {
            permissionViewModel.checkPermission()
            // The camera only opens when permission was granted; onPause closes it again.
            viewModel.cameraOpened.value = permissionViewModel.cameraPermissionGranted.value
        }
    }

    override fun onPause() {
        // Guards a pause that comes before create has assigned viewModel.
        if (::viewModel.isInitialized) viewModel.cameraOpened.value = false
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The field list gets the back press first; only when it returns false does the activity
        // handle it.
        if (!fieldListView.onBackPressed()) super.onBackPressed()
    }

    data class Result(override val resultCode: Int, override val result: ArrayList<GenericDocument>?) :
        GalleroActivityResult<ArrayList<GenericDocument>>

    class ResultContract : ActivityResultContract<GenericDocumentRecognizerConfiguration, Result>() {
        override fun createIntent(context: Context, input: GenericDocumentRecognizerConfiguration): Intent =
            Intent(context, GenericDocumentRecognizerActivity::class.java).putExtra(CUSTOM_CONFIGURATION, input.genericDocumentConfiguration.toConfigurationBundle())

        /**
         * Documents are read only for RESULT_OK; otherwise the result is null.
         */
        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result =
            Result(resultCode, if (resultCode == Activity.RESULT_OK) intent?.getParcelableArrayListExtra(RESULT_EXTRA) else null)
    }

    companion object {
        /**
         * Shared by createIntent and create, just as RESULT_EXTRA links navigate and parseResult.
         */
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT_EXTRA = "rtuResult"
    }
}
