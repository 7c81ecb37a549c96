/*
 * Hosts the multiple-objects detector fragment in a plain FrameLayout and turns the pages it
 * reports into an activity result. Callers build the start intent with newIntent or
 * ResultContract, which store a configuration bundle under CONFIGURATION, and create hands that
 * bundle to the fragment as its arguments. The fragment calls finishWithPages, which stores the
 * pages under RESULT, and extractResult reads them back. Camera-permission results are relayed to
 * every attached detector fragment.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerMultipleObjectsDetectorComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.MultipleObjectsDetectorComponent
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.PermissionAwareDelegate
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration

/** The multiple-objects scanner's screen: hosts [MultipleObjectsDetectorFragment] and returns the pages as "rtuResult". */
class MultipleObjectsDetectorActivity : BaseActivity(), HasComponent<MultipleObjectsDetectorComponent> {

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * Built on first access and then reused, so repeated getComponent calls return the same
     * component for the life of this activity.
     */
    private val detectorComponent: MultipleObjectsDetectorComponent by lazy {
        DaggerMultipleObjectsDetectorComponent.builder()
            .sDKUIComponent(DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build())
            .build()
    }

    override fun getComponent(): MultipleObjectsDetectorComponent = detectorComponent

    /**
     * super.onCreate is not called here; create calls it instead.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        performOnCreate(bundle)
    }

    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        // The container gets a fixed resource id, so a fragment restored after recreation finds
        // the same container again.
        setContentView(FrameLayout(this).apply { id = R.id.gallero_multiple_objects_container })
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the fragment itself; adding it again would stack a second copy. Arguments may
        // be null when the intent has no CONFIGURATION extra.
        if (bundle == null) {
            addFragment(R.id.gallero_multiple_objects_container,
                MultipleObjectsDetectorFragment().apply { arguments = intent.getBundleExtra(CONFIGURATION) })
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored. For the camera code, every
        // MultipleObjectsDetectorFragment currently attached is told, so its permission view model
        // can re-evaluate.
        if (requestCode == PermissionAwareDelegate.CAMERA_PERMISSION_REQUEST_CODE) {
            supportFragmentManager.fragments.filterIsInstance<MultipleObjectsDetectorFragment>()
                .forEach { it.permissionViewModel.cameraPermissionChanged() }
        }
    }

    internal fun finishWithPages(pages: List<Page>) {
        // Once the activity is finishing, later calls are dropped, so the first list of pages is
        // the one returned.
        if (isFinishing) return
        // The pages are copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type.
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(RESULT, ArrayList(pages)))
        finish()
    }

    /** The screen's result: the pages of the snapped objects on RESULT_OK. */
    class Result(override val resultCode: Int, override val result: List<Page>?) : GalleroActivityResult<List<Page>>

    /** Starts the screen with a configuration and reads its result. */
    class ResultContract : ActivityResultContract<MultipleObjectsDetectorConfiguration, Result>() {
        /**
         * Delegates to newIntent, so the contract and direct callers build the same intent.
         */
        override fun createIntent(context: Context, input: MultipleObjectsDetectorConfiguration): Intent = newIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Result = extractResult(resultCode, intent)
    }

    companion object : RtuCompanion<Result> {
        const val CONFIGURATION = "CUSTOM_CONFIGURATION"
        /**
         * The extra keys used by newIntent and extractResult.
         */
        const val RESULT = "rtuResult"

        @JvmStatic
        fun newIntent(context: Context, configuration: MultipleObjectsDetectorConfiguration): Intent =
            Intent(context, MultipleObjectsDetectorActivity::class.java).putExtra(CONFIGURATION, configuration.cameraConfiguration.toConfigurationBundle())

        /**
         * Pages are read only on RESULT_OK. For example, RESULT_CANCELED yields a null result, and
         * so does RESULT_OK with no intent or no RESULT extra.
         */
        override fun extractResult(resultCode: Int, intent: Intent?): Result = Result(resultCode,
            if (resultCode == Activity.RESULT_OK) intent?.getParcelableArrayListExtra<Page>(RESULT) else null)
    }
}
