/*
 * Tests the ML-based contour detector on the synthetic page from TestImages, which spans 0.1..0.9
 * of both sides. The same page is detected from NV21 bytes, encoded JPEG bytes, a PNG file path
 * and a Bitmap. Each test gets a new detector from @Before, so acceptance settings changed in one
 * test do not carry into another.
 */
package io.gallero.sdk.core

import android.graphics.Bitmap
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContourDetectorTest {
    private lateinit var detector: ContourDetector

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(RuntimeEnvironment.getApplication())
        detector = ContourDetector(ContourDetector.Type.ML_BASED)
    }

    /**
     * At quality 100 the JPEG stays close to the source. PNG is lossless and ignores the quality
     * value.
     */
    private fun encode(b: Bitmap, format: Bitmap.CompressFormat) =
        ByteArrayOutputStream().also { b.compress(format, 100, it) }.toByteArray()

    /** The page of [TestImages.page] spans 0.1..0.9 of both sides. */
    private fun assertPage(r: DetectionResult?) {
        assertEquals(DetectionStatus.OK, r!!.status)
        // Corners are expected clockwise from top-left, as fractions of the image. Each coordinate
        // may differ by at most 0.02.
        val expected = listOf(0.1f to 0.1f, 0.9f to 0.1f, 0.9f to 0.9f, 0.1f to 0.9f)
        r.polygonF.zip(expected).forEach { (p, e) ->
            assertEquals(e.first, p.x, 0.02f)
            assertEquals(e.second, p.y, 0.02f)
        }
        assertEquals(2, r.horizontalLines.size)
    }

    @Test
    fun detectsThePageInNv21EncodedFileAndBitmapInput() {
        val page = TestImages.page()
        assertPage(detector.detect(TestImages.nv21(page), page.width, page.height))
        assertPage(detector.detect(encode(page, Bitmap.CompressFormat.JPEG)))
        // The PNG goes to a temporary file so that the path-based overload is covered.
        val png = File.createTempFile("page", ".png").apply { writeBytes(encode(page, Bitmap.CompressFormat.PNG)) }
        assertPage(detector.detect(png.path))
        assertPage(detector.detect(page))
    }

    @Test
    fun emptyImageGivesNothingDetectedAndUndecodableBytesGiveNull() {
        val r = detector.detect(TestImages.blank())!!
        assertEquals(DetectionStatus.ERROR_NOTHING_DETECTED, r.status)
        assertTrue(r.polygonF.isEmpty())
        // Bytes that decode to no image give null, whereas a valid blank image gives a result with
        // a status.
        assertNull(detector.detect(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun acceptanceSettingsChangeTheStatus() {
        // The page covers 80..120 by 60..100, a 40 x 40 square filling 0.2 x 0.25 of the 200 x 160
        // image. That is too small under the default size score.
        val small = TestImages.page(l = 80, t = 60, r = 120, b = 100)
        assertEquals(DetectionStatus.OK_BUT_TOO_SMALL, detector.detect(small)!!.status)
        // A size score of 0 accepts a page of any size.
        detector.setAcceptedSizeScore(0.0)
        assertEquals(DetectionStatus.OK, detector.detect(small)!!.status)
        // A 1:3 ratio does not match the 40 x 40 square, so the status becomes a bad aspect ratio.
        // A 1:1 ratio restores OK.
        detector.setRequiredAspectRatios(listOf(PageAspectRatio(1.0, 3.0)))
        assertEquals(DetectionStatus.OK_BUT_BAD_ASPECT_RATIO, detector.detect(small)!!.status)
        detector.setRequiredAspectRatios(listOf(PageAspectRatio(1.0, 1.0)))
        assertEquals(DetectionStatus.OK, detector.detect(small)!!.status)
    }
}
