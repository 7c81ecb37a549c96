/*
 * Tests barcode decoding on a 640 x 480 NV21 frame holding a QR code, a Code 128 and an EAN-13 at
 * separate spots. The decode helper calls the static GalleroBarcodeDetector.decode and keys the
 * items by format, so results compare as sets of formats. The tests cover text and corner points,
 * config filters, orientation and finder cropping, JPEG input, and the licence gate on the
 * instance and on BarcodeDetectorFrameHandler.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.sap.SapManager
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.BarcodeFrames.Code
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.google.zxing.BarcodeFormat as Z

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleroBarcodeDetectorTest {
    private val w = 640
    private val h = 480
    /**
     * The QR code covers x and y 20..220, Code 128 covers x 300..620 and y 40..140, and EAN-13
     * covers x 300..600 and y 300..420. All three fit inside the frame without overlapping.
     */
    private val qr = Code(Z.QR_CODE, "https://example.org/qr", 20, 20, 200, 200)
    private val code128 = Code(Z.CODE_128, "ABC-12345", 300, 40, 320, 100)
    private val ean13 = Code(Z.EAN_13, "4006381333931", 300, 300, 300, 120)
    private val frame = BarcodeFrames.luma(w, h, qr, code128, ean13)

    /**
     * A null result becomes an empty map. Because associateBy keeps one item per format, the frame
     * holds only one code of each format.
     */
    private fun decode(config: GalleroBarcodeDetector.Config = GalleroBarcodeDetector.Config(), nv21: ByteArray = frame,
                       width: Int = w, height: Int = h, orientation: Int = 0, finder: Rect? = null) =
        GalleroBarcodeDetector.decode(nv21, width, height, orientation, finder, config)?.barcodeItems.orEmpty().associateBy { it.barcodeFormat }

    @Test
    fun decodesEveryCodeOfAFrameWithTextFormatAndPoints() {
        val items = decode()
        assertEquals(setOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13), items.keys)
        assertEquals("https://example.org/qr", items.getValue(BarcodeFormat.QR_CODE).text)
        assertEquals("ABC-12345", items.getValue(BarcodeFormat.CODE_128).text)
        assertEquals("4006381333931", items.getValue(BarcodeFormat.EAN_13).text)
        val qrPoints = items.getValue(BarcodeFormat.QR_CODE).points
        // The corner points are in frame pixels, so they must fall inside the QR code's 20..220
        // box.
        assertTrue(qrPoints.size >= 3 && qrPoints.all { it.x in 20f..220f && it.y in 20f..220f })
        assertTrue(items.getValue(BarcodeFormat.CODE_128).points.all { it.x >= 300f })
    }

    @Test
    fun formatFilterTextLengthsAndCheckDigitStrippingApply() {
        assertEquals(setOf(BarcodeFormat.QR_CODE), decode(GalleroBarcodeDetector.Config().apply { barcodeFormats = listOf(BarcodeFormat.QR_CODE) }).keys)
        assertEquals(setOf(BarcodeFormat.CODE_128, BarcodeFormat.EAN_13),
            decode(GalleroBarcodeDetector.Config().apply { maximumTextLength = 13 }).keys)
        // With a minimum of 10, Code 128's 9-character "ABC-12345" drops out, while the QR text
        // (22) and EAN-13 (13) stay.
        assertEquals(setOf(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13), decode(GalleroBarcodeDetector.Config().apply { minimumTextLength = 10 }).keys)
        val stripped = decode(GalleroBarcodeDetector.Config().apply { stripCheckDigits = true })
        // EAN-13 loses its final digit 1, leaving 12 digits. The Code 128 text is unchanged
        // because its check character is not part of the text.
        assertEquals("400638133393", stripped.getValue(BarcodeFormat.EAN_13).text)
        assertEquals("ABC-12345", stripped.getValue(BarcodeFormat.CODE_128).text)
        // MSI Plessey has no decoder: a filter of it alone finds nothing.
        assertNull(GalleroBarcodeDetector.decode(frame, w, h, 0, null, GalleroBarcodeDetector.Config().apply { barcodeFormats = listOf(BarcodeFormat.MSI_PLESSEY) }))
    }

    @Test
    fun turnsTheFrameByItsOrientationAndSearchesOnlyTheFinder() {
        val sensorFrame = BarcodeFrames.sensorFrameFor90(frame, w, h)
        // The turned sensor frame is 480 wide and 640 tall. Orientation 90 turns it back, so all
        // three codes are found again.
        assertEquals(3, decode(nv21 = sensorFrame, width = h, height = w, orientation = 90).size)
        // The finder 0..260 holds the whole QR code but none of Code 128, which starts at x 300.
        assertEquals(setOf(BarcodeFormat.QR_CODE), decode(finder = Rect(0, 0, 260, 260)).keys)
        // This rectangle lies wholly outside the 640 x 480 frame, so nothing is searched and
        // nothing is found.
        assertTrue(decode(finder = Rect(700, 700, 800, 800)).isEmpty())
    }

    @Test
    fun aCapturedJpegPictureIsReadByItsPixels() {
        // The JPEG is encoded at quality 95 and decoded back into a luminance buffer of the given
        // size, then decoded like a camera frame.
        val jpeg = ByteArrayOutputStream().also { BarcodeFrames.bitmap(w, h, qr, code128, ean13).compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        assertEquals(3, decode(nv21 = GalleroBarcodeDetector.jpegLuminance(jpeg, w, h)!!).size)
    }

    @Test
    fun theLicenceGateStopsDetectionAndTheFrameHandlerReportsIt() {
        val detector = GalleroBarcodeDetector()
        // No licence is granted in these tests, so the instance method returns null even though
        // the static decode finds all three codes.
        assertNull(detector.detectFromNv21(frame, w, h, 0))
        val handler = BarcodeDetectorFrameHandler(detector)
        val results = mutableListOf<FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>>()
        handler.addResultHandler { results += it; true }
        handler.setEnabled(false)
        // A disabled handler returns false and calls no result handler.
        assertFalse(handler.handleFrame(FrameHandler.Frame(frame, w, h, 0)))
        assertTrue(results.isEmpty())
        handler.setEnabled(true)
        handler.handleFrame(FrameHandler.Frame(frame, w, h, 0))
        val failure = results.single() as FrameHandlerResult.Failure
        // The expected text comes from a fresh SapManager after its Barcode check, so the failure
        // carries the licence manager's own message.
        assertEquals(SapManager().apply { checkLicenseStatus(io.gallero.sap.SdkFeature.Barcode) }.licenseStatus.licenseStatusMessage,
            failure.error.message)
    }
}
