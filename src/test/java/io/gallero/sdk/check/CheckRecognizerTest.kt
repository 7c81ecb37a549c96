/*
 * Tests cheque recognition. The SDK's component hands out StubCheckRecognizer while the licence is
 * refused. DefaultCheckRecognizer, built directly, recognises a dark 218 x 100 rectangle on white
 * as a USA cheque from NV21, BGR, Bitmap and JPEG input. Further checks show that the accepted
 * standards decide between SUCCESS and FAIL, and that the cropped image is either the whole
 * rotated frame or only its finder part.
 */
package io.gallero.sdk.check

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.check.entity.RootDocumentType
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.sap.SapSingleton
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.process.ImageProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckRecognizerTest {
    /** A dark cheque 218 x 100 on white, in a 300 x 200 image. */
    private val cheque = TestImages.page(300, 200, 40, 50, 258, 150)

    private fun bgr(b: Bitmap): ByteArray {
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // Byte i comes from pixel i/3, shifted by 0, 8 or 16 bits, giving blue, green and red in
        // that order and dropping alpha. For example, 0xFF102030 yields 0x30, 0x20, 0x10.
        return ByteArray(px.size * 3) { i -> (px[i / 3] shr (8 * (i % 3)) and 255).toByte() }
    }

    @Test
    fun sdkHandsOutTheRefusingStubWhileTheLicenceIsRefused() {
        GalleroSDKInitializer().initialize(RuntimeEnvironment.getApplication())
        val recognizer = GalleroSDK(RuntimeEnvironment.getApplication()).sdkComponent!!.checkRecognizer()
        // With the licence refused, the component supplies the stub, and the stub returns null for
        // any input.
        assertTrue(recognizer is StubCheckRecognizer)
        assertNull(recognizer.recognizeBitmap(cheque, 0))
        // The shared licence status names the refused Check feature.
        assertTrue(SapSingleton.getInstance().licenseStatus.licenseStatusMessage.contains("Check"))
    }

    @Test
    fun engineRecognisesAChequeInEveryInputForm() {
        val recognizer = DefaultCheckRecognizer(ImageProcessor())
        val jpeg = ByteArrayOutputStream().also { cheque.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        // Each call uses orientation 0. The final false in the NV21 call asks for no cropped
        // image, which the last test relies on.
        val results = listOf(
            recognizer.recognize(TestImages.nv21(cheque), 300, 200, 0, false),
            recognizer.recognizeBgr(bgr(cheque), 300, 200, 0),
            recognizer.recognizeBitmap(cheque, 0),
            recognizer.recognizeJpeg(jpeg, 0))
        for (r in results) {
            assertEquals(CheckRecognizerStatus.SUCCESS, r!!.status)
            assertEquals(RootDocumentType.USACheck.type, r.check!!.type)
        }
        // Turned by 90 degrees, the same region is upright and no cheque.
        assertEquals(CheckRecognizerStatus.FAIL, recognizer.recognizeBitmap(cheque, 90)!!.status)
        // A blank image still returns a result, but with FAIL status instead of null.
        assertEquals(CheckRecognizerStatus.FAIL, recognizer.recognizeBitmap(TestImages.blank(), 0)!!.status)
    }

    @Test
    fun aTypeOutsideTheAcceptedStandardsFailsButIsReturned() {
        val recognizer = DefaultCheckRecognizer(ImageProcessor())
        // USA is left out of the accepted list, so a cheque detected as a USA cheque must fail.
        recognizer.setAcceptedCheckStandards(arrayListOf(RootDocumentType.ISRCheck))
        val r = recognizer.recognizeBitmap(cheque, 0)!!
        assertEquals(CheckRecognizerStatus.FAIL, r.status)
        // Even on failure, the detected cheque is returned with its actual type.
        assertEquals(RootDocumentType.USACheck.type, r.check!!.type)
        recognizer.setAcceptedCheckStandards(arrayListOf(RootDocumentType.ISRCheck, RootDocumentType.USACheck))
        assertEquals(CheckRecognizerStatus.SUCCESS, recognizer.recognizeBitmap(cheque, 0)!!.status)
    }

    @Test
    fun croppedImageIsTheRotatedFrameOrItsFinderPart() {
        val recognizer = DefaultCheckRecognizer(ImageProcessor())
        val nv21 = TestImages.nv21(cheque)
        // With true and orientation 0, the cropped image is the whole 300-pixel-wide frame.
        assertEquals(300, recognizer.recognize(nv21, 300, 200, 0, true)!!.croppedImage!!.width)
        assertNull(recognizer.recognize(nv21, 300, 200, 0, false)!!.croppedImage)
        // The finder spans 30..270 by 40..160, so the crop is 240 x 120.
        val finder = recognizer.recognizeWithFinderOverlay(nv21, 300, 200, 0, Rect(30, 40, 270, 160), true)!!
        assertEquals(240, finder.croppedImage!!.width)
        assertEquals(120, finder.croppedImage!!.height)
        // Nothing is recognised in a blank frame, so there is no cropped image even when one is
        // requested.
        assertNull(recognizer.recognize(TestImages.nv21(TestImages.blank(300, 200)), 300, 200, 0, true)!!.croppedImage)
    }
}
