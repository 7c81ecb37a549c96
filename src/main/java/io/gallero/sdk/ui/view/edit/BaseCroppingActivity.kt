/*
 * Runs the crop editor for one page passed in the configuration bundle. create reads the bundle,
 * hands the present settings to the helper, loads the page's original image and polygon into the
 * editor and wires its buttons. Detect only replaces the polygon and lines. Done checks the
 * licence, then finishWithPage writes the document image on the IO dispatcher and returns the
 * edited page. newIntent and extractResult are the two ends of that round trip and share the
 * CONFIGURATION and RESULT keys with create and finishWithPage.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import io.gallero.sap.SdkFeature
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCroppingBinding
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationHelper
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.log.LoggerProvider
import java.io.Serializable
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base of the cropping screen: shows the page's original image with its polygon in the crop editor, applies the
 * configuration through [CroppingConfigurationHelper], and on "done" re-makes the page's document image with the edited
 * polygon and rotation and returns the page (after the licence check: a refused licence ends the screen with 501).
 */
abstract class BaseCroppingActivity : BaseActivity() {

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * Built on first use rather than at construction, when the activity's application is not yet
     * set. The same component then serves page storage, detection, the licence check and the
     * storage processor.
     */
    protected val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(application).sdkComponent).build()
    }

    internal val configurationHelper = CroppingConfigurationHelper()
    internal lateinit var binding: GalleroSdkActivityCroppingBinding
    /**
     * Set in create before any listener exists, so detect and finishWithPage only run once create
     * got a page.
     */
    internal lateinit var page: Page

    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = GalleroSdkActivityCroppingBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // A missing bundle becomes an empty one, so the PAGE lookup below fails and the screen
        // cancels.
        val extras = intent.getBundleExtra(CONFIGURATION) ?: Bundle()
        // Returns before the configuration is applied and before any button is wired.
        page = extras.getParcelable(CroppingConfigurationParams.PAGE.key) ?: return cancel()
        // Only keys present in the bundle are passed, PAGE included, since it is one of the
        // params.
        configurationHelper.setConfiguration(CroppingConfigurationParams.values()
            .filter { extras.containsKey(it.key) }
            .associate { it.key to extras.get(it.key)!! })
        configurationHelper.applyConfiguration(binding, this)
        val editor = binding.polygonView.binding
        BitmapFactory.decodeFile(sdkUIComponent.pageStorage().getOriginalImage(page.pageId).path)?.let { editor.image.setImageBitmap(it) }
        // An empty stored polygon falls back to the full polygon, so the editor has corners to
        // drag.
        editor.image.setPolygon(page.polygon.ifEmpty { PolygonHelper.getFullPolygon() })
        editor.cancel.setOnClickListener { cancel() }
        editor.rotate.setOnClickListener { editor.image.rotateClockwise() }
        editor.detect.setOnClickListener { detect() }
        // Reset only replaces the polygon; a rotation made with the rotate button stays.
        editor.reset.setOnClickListener { editor.image.setPolygon(PolygonHelper.getFullPolygon()) }
        editor.done.setOnClickListener {
            if (sdkUIComponent.sapManager().checkLicenseStatus(SdkFeature.NoSdkFeature)) finishWithPage() else cancelWithInvalidLicense()
        }
    }

    /** Detects the page's polygon and lines on its image and puts them into the editor. */
    private fun detect() {
        val editor = binding.polygonView.binding
        // The spinner is hidden again whether or not detection returns a result.
        editor.progress.visibility = android.view.View.VISIBLE
        lifecycleScope.launch {
            val result = withContext(Dispatchers.Default) {
                sdkUIComponent.contourDetector().detect(sdkUIComponent.pageStorage().getOriginalImage(page.pageId).path)
            }
            editor.progress.visibility = android.view.View.GONE
            // A null result leaves the current polygon and lines untouched, and an empty detected
            // polygon becomes the full one.
            result?.let {
                editor.image.setPolygon(it.polygonF.ifEmpty { PolygonHelper.getFullPolygon() })
                editor.image.setLines(it.horizontalLines, it.verticalLines)
            }
        }
    }

    /** Re-makes the page's document image with the editor's polygon and rotation, then ends the screen with the page. */
    internal fun finishWithPage() {
        val editor = binding.polygonView.binding.image
        // Only the polygon changes; every other property comes from the page that was passed in.
        val edited = page.copy(polygon = editor.polygon.map { android.graphics.PointF(it.x, it.y) })
        // Rounding, then mod, keeps the angle in 0 to 359: -90.0 becomes 270 and 450.0 becomes 90.
        val rotation = editor.rotation.roundToInt().mod(360)
        lifecycleScope.launch {
            val updated = withContext(Dispatchers.IO) {
                // A failure is logged and turned into false rather than thrown; the screen is then
                // cancelled instead of returning a page.
                runCatching { sdkUIComponent.pageStorageProcessor().updateDocumentImage(edited, rotation) }
                    .onFailure { LoggerProvider.getLogger().logException(it) }
                    .isSuccess
            }
            if (!updated) {
                cancel()
                return@launch
            }
            // The cast picks the Parcelable overload of putExtra, which extractResult reads back
            // with getParcelableExtra.
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT, edited as Parcelable))
            finish()
        }
    }

    /** The screen's result: the page with its edited polygon on RESULT_OK. */
    class Result(override val resultCode: Int, override val result: Page?) : GalleroActivityResult<Page>

    companion object {
        const val CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val RESULT = "rtuResult"

        /** An intent that starts [activityClass] with [configuration] (the page travels as a Parcelable). */
        @JvmStatic
        fun newIntent(context: Context, activityClass: Class<out BaseCroppingActivity>, configuration: CroppingConfiguration): Intent =
            Intent(context, activityClass).putExtra(CONFIGURATION, Bundle().apply {
                // Parcelable values, such as the page, go in as Parcelable; every other value must
                // be Serializable or the cast throws.
                configuration.editPolygonConfiguration.forEach { (key, value) ->
                    if (value is Parcelable) putParcelable(key, value) else putSerializable(key, value as Serializable)
                }
            })

        /**
         * The page is read only for RESULT_OK; any other code yields a null result even when the
         * intent carries one.
         */
        @JvmStatic
        fun extractResult(resultCode: Int, intent: Intent?): Result =
            Result(resultCode, if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(RESULT) else null)
    }
}
