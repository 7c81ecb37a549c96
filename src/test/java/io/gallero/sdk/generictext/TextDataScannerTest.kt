/*
 * Runs the text data scanner screen under Robolectric with native graphics. The first test builds
 * a configuration from JSON and setters, checks the map it yields, launches the screen with camera
 * permission and waits for it to finish by itself with result code 501. The second skips the
 * camera and feeds recognizer results for rendered text straight into the view model. It shows
 * that a step advances only after three equal validated frames and that the finished screen
 * returns one result per step, in step order.
 */
package io.gallero.sdk.generictext

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.View
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.entity.Language
import io.gallero.sdk.generictext.TextImages.H
import io.gallero.sdk.generictext.TextImages.W
import io.gallero.sdk.ui.view.generictext.TextDataScannerActivity
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationParams
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import org.junit.Assert.assertArrayEquals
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextDataScannerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Runs before every test, so every launch finds the SDK initialised.
        GalleroSDKInitializer().initialize(app)
    }

    /**
     * setup() takes the activity through create, start and resume, so the camera view is already
     * open when a test reads it.
     */
    private fun launch(configuration: TextDataScannerConfiguration) =
        Robolectric.buildActivity(TextDataScannerActivity::class.java, TextDataScannerActivity.newIntent(app, configuration)).setup()

    @Test
    fun configuredScreenOpensTheCameraAndMeetsTheLicenceGate() {
        val configuration = TextDataScannerConfiguration.fromJson(
            """{"flashEnabled":true,"wordBoxHighlightEnabled":false,"cameraOverlayColor":"#80FF0000","supportedLanguages":["en","de"],
               "textDataScannerStep":{"guidanceText":"Scan the code","pattern":"\\d{4}","preferredZoom":2.0}}""")
        // Setters applied after fromJson add to the parsed configuration.
        configuration.setCameraModule(CameraModule.FRONT)
        configuration.setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(3)
        val map = configuration.dataScannerConfiguration
        assertArrayEquals(arrayOf("eng", "deu"), map[TextDataScannerConfigurationParams.SUPPORTED_LANGUAGES.key] as Array<*>)
        assertEquals(Color.parseColor("#80FF0000"), map[TextDataScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key])

        // Permission must be granted before launch for the camera view to open; the second test
        // grants none.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val controller = launch(configuration)
        val screen = controller.get()
        val view = screen.cameraView.binding
        assertTrue(screen.viewModel.flash.value)
        assertEquals(View.GONE, view.wordboxPreview.visibility)
        assertEquals("Scan the code", screen.cameraView.descriptionBinding.finderDescription.text.toString())
        assertEquals(CameraModule.FRONT, view.galleroCameraView.cameraModule)
        assertTrue(view.galleroCameraView.isOpened)
        // Gives the screen up to 100 rounds of 20 ms of real and looper time, about two seconds,
        // to finish by itself.
        for (i in 0 until 100) {
            if (screen.isFinishing) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(501, shadowOf(screen).resultCode)
        controller.pause().stop().destroy()
        // Destroying the activity closes the camera again.
        assertFalse(view.galleroCameraView.isOpened)
    }

    @Test
    fun behindTheGateStepsAdvanceOnValidatedTextsAndTheScreenReturnsThem() {
        val configuration = TextDataScannerConfiguration().apply {
            setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(3)
            // The second step accepts a match anywhere in the line, the first only a match of the
            // whole line.
            setTextDataScannerSteps(listOf(
                TextDataScannerStep(stepTag = "code", pattern = "[A-Z]{2} \\d{4}"),
                TextDataScannerStep(stepTag = "number", pattern = "\\d{3}-\\d{2}", shouldMatchSubstring = true)))
        }
        val controller = launch(configuration)
        val screen = controller.get()
        val recognizer = screen.viewModel.scanner
        // The test's own calls stand for the frames that the frame handler passes on behind the licence check.
        fun frame(text: String) {
            // Rotation 0 and a W x H frame fit one line rendered by TextImages; idling the main
            // looper lets the view model's updates land before the next assertion.
            screen.viewModel.genericTextScanned(FrameHandlerResult.Success(recognizer.scanNV21(TextImages.nv21(text), W, H, 0)))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Lines matching no pattern never count toward the three equal frames.
        repeat(3) { frame("no code here") }
        frame("AB 1234")
        frame("AB 1234")
        assertEquals("[A-Z]{2} \\d{4}", screen.viewModel.currentStep.value.pattern)
        frame("AB 1234")
        assertEquals("number", screen.viewModel.currentStep.value.stepTag)
        // "AB 1234" holds no "\d{3}-\d{2}" substring, so three reads leave the screen open.
        repeat(3) { frame("AB 1234") }
        assertFalse(screen.isFinishing)
        repeat(3) { frame("No 123-45") }
        assertTrue(screen.isFinishing)
        val result = TextDataScannerActivity.ResultContract().parseResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Confidence is taken from the result itself, so the comparison checks tags, texts and
        // order.
        assertEquals(listOf(TextDataScannerStepResult("code", "AB 1234", result.result!![0].confidence),
            TextDataScannerStepResult("number", "No 123-45", result.result!![1].confidence)), result.result)
    }
}
