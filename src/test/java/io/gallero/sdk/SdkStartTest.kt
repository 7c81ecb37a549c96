/*
 * Checks the SDK's start-up gate in three ways: a screen opened before initialisation, the
 * initialiser's wiring of storage and native engines, and a licence that refuses every feature.
 * GatedScreen passes onCreate to BaseActivity.performOnCreate, so the base class and its terminate
 * condition decide whether create runs at all. GalleroSDKInitializer.sdkComponent is static state
 * shared by all tests. The @Before step clears it, so each test starts unstarted and must call
 * initialize itself.
 */
package io.gallero.sdk

import android.app.Application
import android.os.Bundle
import io.gallero.common.util.TensorFlowUtils
import io.gallero.sap.SdkFeature
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A ready-to-use screen as the scanner screens build it: gated by SDK start and by the licence. */
class GatedScreen : BaseActivity() {
    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()
    var created = false

    /**
     * Creation goes through the base class. With no started SDK, the first test expects create
     * never to run and the screen to finish with 502.
     */
    override fun onCreate(bundle: Bundle?) = performOnCreate(bundle)

    override fun create(bundle: Bundle?) {
        super.onCreate(bundle)
        created = true
        // This runs only after the start gate lets create proceed. The third test expects the OCR
        // check to be refused here, which ends the screen with 501 while created is already true.
        if (!GalleroSDK(application).sdkComponent!!.sapManager().checkLicenseStatus(SdkFeature.OCR)) cancelWithInvalidLicense()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SdkStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun notStarted() {
        // Without this reset, a component built by an earlier test would make the unstarted case
        // pass the gate.
        GalleroSDKInitializer.sdkComponent = null
    }

    @Test
    fun screenStartedBeforeTheSdkEndsWith502() {
        val screen = Robolectric.buildActivity(GatedScreen::class.java).setup().get()
        assertFalse(screen.created)
        assertTrue(screen.isFinishing)
        assertEquals(502, shadowOf(screen).resultCode)
    }

    @Test
    fun initialiserSetsUpStorageComponentsAndNativeEngines() {
        GalleroSDKInitializer().initialize(app)
        assertTrue(GalleroSDKInitializer.isInitialized())
        val ui = DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(app).sdkComponent!!).build()
        assertTrue(ui.pageStorage().getPagesDirectory().isDirectory)
        // Two calls return the same instance, so the UI component hands out one shared page file
        // storage.
        assertTrue(ui.pageFileStorage() === ui.pageFileStorage())
        TensorFlowUtils.prepareTensorFlow(true, false)
        val result = ui.contourDetector().detect(TestImages.page())
        // The default test page is one dark rectangle, so a working detector returns exactly its
        // four corners.
        assertEquals(4, result!!.polygonF.size)
    }

    @Test
    fun everyLicenceCheckIsRefusedAndTheScreenEndsWith501() {
        GalleroSDKInitializer().initialize(app)
        val sap = GalleroSDK(app).sdkComponent!!.sapManager()
        // Every SdkFeature value is checked, so a single feature left unlocked fails the test.
        SdkFeature.values().forEach { assertFalse(sap.checkLicenseStatus(it)) }
        assertTrue(sap.licenseStatus.licenseStatusMessage.isNotEmpty())
        val screen = Robolectric.buildActivity(GatedScreen::class.java).setup().get()
        assertTrue(screen.created && screen.isFinishing)
        assertEquals(501, shadowOf(screen).resultCode)
    }
}
