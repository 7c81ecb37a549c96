/*
 * Tests the pay-form scanner on drawn forms: a white sheet on a grey background with a chosen
 * number of black bars. The first test shows that the SDK hands out StubPayFormScanner, whose
 * preVerifyForm gives null, and that PayFormScannerFrameHandler gives every registered handler a
 * Failure with a message per frame and calls none once disabled. The second builds
 * DefaultPayFormScanner directly and checks detection geometry, tokens and recognised field types
 * through the NV21, BGR and JPEG entry points. It also checks that one bar gives an invalid form
 * without fields and a blank frame gives null.
 */
package io.gallero.sdk.payformscanner

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.TestImages
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.payformscanner.DetectionResult
import io.gallero.sdk.core.payformscanner.model.PayFormFieldType
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PayFormScannerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(app)
    }

    /** A light form on a grey table with [lines] filled lines. */
    private fun form(lines: Int): Bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.GRAY)
        val canvas = Canvas(this)
        canvas.drawRect(20f, 10f, 180f, 150f, Paint().apply { color = Color.WHITE })
        repeat(lines) { canvas.drawRect(30f, 20f + it * 25, 150f, 28f + it * 25, Paint().apply { color = Color.BLACK }) }
    }

    private fun bgr(b: Bitmap): ByteArray {
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // Byte i takes channel i % 3 of pixel i / 3, shifting by 0, 8 and 16 bits, so each pixel
        // becomes blue, green, red and alpha is dropped: 0xFF112233 gives 0x33, 0x22, 0x11.
        return ByteArray(px.size * 3) { i -> (px[i / 3] shr (8 * (i % 3)) and 255).toByte() }
    }

    @Test
    fun frameHandlerChecksTheLicenceOnEachFrameAndTheSdkGivesTheRefusedScanner() {
        val scanner = GalleroSDK(app).createPayFormScanner()
        assertTrue(scanner is StubPayFormScanner)
        val image = form(5)
        assertNull(scanner.preVerifyForm(TestImages.nv21(image), 200, 160, 0))
        val camera = GalleroCameraContainerView(app)
        val handler = PayFormScannerFrameHandler.attach(camera, scanner)
        val results = ArrayList<FrameHandlerResult<DetectionResult, SdkLicenseError>>()
        handler.addResultHandler(object : PayFormScannerFrameHandler.ResultHandler {
            // The handler returns what add returns, which is true for an ArrayList.
            override fun handle(result: FrameHandlerResult<DetectionResult, SdkLicenseError>): Boolean = results.add(result)
        })
        val frame = FrameHandler.Frame(TestImages.nv21(image), 200, 160, 0)
        // handleFrame returns false for both frames, and each frame adds one result, two in all.
        assertFalse(handler.handleFrame(frame))
        assertFalse(handler.handleFrame(frame))
        assertEquals(2, results.size)
        assertTrue(results.all { it is FrameHandlerResult.Failure && it.error.message.isNotEmpty() })
        // Once the handler is disabled, a frame reaches no result handler and the count stays at
        // two.
        handler.isEnabled = false
        handler.handleFrame(frame)
        assertEquals(2, results.size)
    }

    @Test
    fun behindTheGateFormsAreDetectedAndRecognisedFromFramesBgrAndJpeg() {
        // The scanner the SDK would create with a licence; the test's own call constructs it.
        val scanner = DefaultPayFormScanner(GalleroSDK(app).sdkComponent!!.blobManger())
        val image = form(5)
        val detection = scanner.preVerifyForm(TestImages.nv21(image), 200, 160, 0)!!.form!!
        assertTrue(detection.valid)
        assertEquals(5, detection.tokens.size)
        // Coordinates are relative to the image: the sheet's left edge at 20 of 200 pixels gives
        // 0.1, and its centre at (20 + 180) / 2 = 100 gives 0.5.
        assertEquals(0.1f, detection.polygon[0].x, 0.01f)
        assertEquals(0.5f, detection.patternCenter.x, 0.01f)
        assertEquals(5, scanner.preVerifyFormBGR(bgr(image), 200, 160, 0)!!.form!!.tokens.size)
        val fields = scanner.recognizeForm(TestImages.nv21(image), 200, 160, 0)!!.payformFields
        // The five bars map top to bottom onto the five field types in this order.
        assertEquals(listOf(PayFormFieldType.RECEIVER, PayFormFieldType.IBAN, PayFormFieldType.BIC,
            PayFormFieldType.AMOUNT, PayFormFieldType.REFERENCE), fields.map { it.type })
        val jpeg = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        assertEquals(5, scanner.recognizeFormJPEG(jpeg, 200, 160, 0)!!.payformFields.size)
        assertEquals(5, scanner.recognizeFormBGR(bgr(image), 200, 160, 0)!!.payformFields.size)
        // A form with too few filled lines is not valid and gives no fields; an empty frame gives nothing.
        assertFalse(scanner.preVerifyForm(TestImages.nv21(form(1)), 200, 160, 0)!!.form!!.valid)
        assertTrue(scanner.recognizeForm(TestImages.nv21(form(1)), 200, 160, 0)!!.payformFields.isEmpty())
        assertNull(scanner.preVerifyForm(TestImages.nv21(TestImages.blank()), 200, 160, 0))
    }
}
