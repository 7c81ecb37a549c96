/*
 * Hosts the workflow camera screen and links it to callers through intents. A caller builds the
 * launch intent with newIntent or ResultContract, packing the camera configuration into a nested
 * bundle along with the workflow and a step-to-scanner class map. On first creation the activity
 * unpacks these extras and adds a WorkflowCameraFragment; on recreation it finds the existing
 * fragment by tag. Back presses, permission results and beep requests are forwarded to that
 * fragment. finishWorkflow returns the workflow and step results as extras, which parseResult
 * reads back into a Result.
 */
package io.gallero.sdk.ui.view.workflow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams
import java.io.Serializable

class WorkflowScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    private lateinit var workflowFragment: WorkflowCameraFragment

    /**
     * Built once on first access; the synchronized lazy stops concurrent first calls from building
     * two components.
     */
    private val sdkUIComponent: SDKUIComponent by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * super.onCreate is not called here but at the start of create, hence the MissingSuperCall
     * suppression.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_workflow_camera)
        // Only a fresh start reads the extras and adds a fragment. After recreation the fragment
        // manager has already restored the fragment, so it is looked up by the same tag rather
        // than added twice.
        if (savedInstanceState == null) {
            val map: MutableMap<String, Serializable> = mutableMapOf()
            var workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
            intent.getBundleExtra("CUSTOM_CONFIGURATION")?.also { bundle ->
                val cameraConfig = mutableMapOf<String, Serializable>()
                // Only keys that match a known configuration parameter are copied, and others are
                // ignored; the !! throws if a known key maps to null.
                WorkflowScannerConfigurationParams.values().filter { bundle.containsKey(it.key) }.forEach {
                    cameraConfig[it.key] = bundle.getSerializable(it.key)!!
                }
                map.putAll(cameraConfig)
            }
            // The launch intent must carry the WORKFLOW extra, because reading this lateinit at
            // newInstance throws if it was never assigned.
            lateinit var workflow: Workflow
            if (intent.hasExtra(WORKFLOW)) {
                workflow = intent.getParcelableExtra(WORKFLOW)!!
            }
            if (intent.hasExtra(CUSTOM_WORKFLOW_SCANNERS)) {
                workflowScanners = intent.getSerializableExtra(CUSTOM_WORKFLOW_SCANNERS) as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            }

            workflowFragment = WorkflowCameraFragment.newInstance(map, workflow, workflowScanners).also {
                // This tag must match the lookup in the recreation branch.
                addFragment(R.id.fragmentContainer, it, "CameraFragmentTAG")
            }
        } else {
            workflowFragment = supportFragmentManager.findFragmentByTag("CameraFragmentTAG") as WorkflowCameraFragment
        }
    }

    /**
     * Packs the finished workflow and its step results under the keys parseResult reads, then
     * closes with RESULT_OK.
     */
    fun finishWorkflow(workflowResult: WorkflowScannerNavigationEvent.FinishWorkflow) {
        val intent = Intent()
        with (intent) {
            putExtra(WORKFLOW_EXTRA, workflowResult.workflow)
            // Copied into an ArrayList because the parcelable-array-list extra requires that type.
            putParcelableArrayListExtra("rtuResult", ArrayList(workflowResult.workflowResults))
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    fun playBeep() {
        workflowFragment.playBeep()
    }

    /**
     * The fragment is notified first, then the default back handling runs.
     */
    override fun onBackPressed() {
        workflowFragment.onBackPressed()
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        workflowFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * parseResult sets isLicenseInvalid for result code 501 and sdkIsNotInitialized for 502.
     */
    data class Result(
        override val resultCode: Int,
        override val result: List<WorkflowStepResult>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
        val workflow: Workflow?
    ) : GalleroActivityResult<List<WorkflowStepResult>>

    data class InputParams(
        val configuration: WorkflowScannerConfiguration,
        val workflow: Workflow,
        val workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
    )

    class ResultContract : ActivityResultContract<InputParams, Result>() {

        override fun createIntent(context: Context, input: InputParams): Intent {
            return newIntent(context, input.configuration, input.workflow, input.workflowScanners)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // Step results are read only for RESULT_OK with an intent; any other code or a null
            // intent gives a null result. A RESULT_OK intent without the rtuResult extra throws at
            // the !!.
            val resultData =
                if (resultCode == Activity.RESULT_OK && intent != null)
                    intent.getParcelableArrayListExtra<WorkflowStepResult>(
                        "rtuResult"
                    )!!
                else null

            return Result(
                resultCode = resultCode,
                result = resultData,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502,
                workflow = intent?.getParcelableExtra(WORKFLOW_EXTRA)
            )
        }
    }

    companion object : BaseActivity.RtuCompanion<Result> {
        private const val WORKFLOW = "WORKFLOW"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"
        private const val WORKFLOW_EXTRA = "WORKFLOW_EXTRA"

        @Deprecated(
            message = "Migrate to new AndroidX Result API. Please see ResultContract.",
            level = DeprecationLevel.WARNING
        )
        @JvmStatic
        fun newIntent(
            context: Context,
            documentScannerConfiguration: WorkflowScannerConfiguration,
            workflow: Workflow,
            workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
        ): Intent {
            val intent = Intent(context, WorkflowScannerActivity::class.java)
            with (intent) {
                val bundle = Bundle()
                // Each camera configuration entry goes into the bundle under its own key, and
                // create later filters those keys against WorkflowScannerConfigurationParams.
                for (entry in documentScannerConfiguration.cameraConfiguration.entries)
                    bundle.putSerializable(entry.key, entry.value)
                putExtra("CUSTOM_CONFIGURATION", bundle)
                putExtra(WORKFLOW, workflow)
                putExtra(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)
            }
            return intent
        }

        /**
         * Closes the currently open WorkflowScannerActivity.
         */
        @JvmStatic
        fun forceClose(context: Context) {
            BaseActivity.forceCloseInternal(context, WorkflowScannerActivity::class.java)
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result = ResultContract().parseResult(resultCode, data)
    }
}
