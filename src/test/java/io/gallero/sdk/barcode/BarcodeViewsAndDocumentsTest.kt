/*
 * Exercises the embeddable BarcodeScannerView and the parcelling of barcode results. The first
 * test wires the view to a detector, a result handler and a callback, sets a 2:1 finder, then
 * resumes it and pumps the main looper until a frame result arrives. It then takes a picture and
 * toggles the finder. The second test writes a result holding GS1 and Swiss QR documents into a
 * Parcel and checks that every field comes back intact.
 */
package io.gallero.sdk.barcode

import android.app.Activity
import android.os.Looper
import android.os.Parcel
import android.view.View
import io.gallero.barcodescanner.model.gs1.Gs1Document
import io.gallero.barcodescanner.model.gs1.Gs1DocumentField
import io.gallero.barcodescanner.model.gs1.Gs1SystemElementValidationStatus
import io.gallero.barcodescanner.model.swissqr.SwissQRDocument
import io.gallero.barcodescanner.model.swissqr.SwissQRDocumentField
import io.gallero.barcodescanner.model.swissqr.SwissQRDocumentFieldType
import io.gallero.barcodescanner.model.swissqr.SwissQRVersion
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.ui.BarcodeScannerView
import io.gallero.sdk.barcode.ui.IBarcodeScannerViewCallback
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.FinderOverlayView
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeViewsAndDocumentsTest {

    @Test
    fun embeddableScannerViewOpensDetectsAndTakesPictures() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = BarcodeScannerView(activity)
        activity.setContentView(view)
        val results = mutableListOf<FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>>()
        var opened = 0
        val pictures = mutableListOf<ByteArray>()
        view.initCamera(CameraUiSettings(true))
        // The result handler only collects and returns false. The callback counts camera openings
        // and keeps every picture's bytes.
        view.initDetectionBehavior(GalleroBarcodeDetector(), { results += it; false }, object : IBarcodeScannerViewCallback {
            override fun onCameraOpen() { opened++ }
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) { pictures += image }
        })
        // A 2:1 ratio is requested so the finder rectangle can later be checked as twice as wide
        // as it is tall.
        view.finderViewController.setRequiredAspectRatios(listOf(FinderAspectRatio(2.0, 1.0)))
        view.viewController.onResume()
        // This polls for up to 5 s. Each pass advances the main looper by 100 ms and sleeps 20 ms
        // so that frame work on other threads can post its result back.
        val end = System.currentTimeMillis() + 5000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(1, opened)
        assertTrue(view.usesCameraX() && view.viewController.isFrameProcessingEnabled())
        // A frame reaches the detector, but no licence is granted here, so the first result is a
        // Failure rather than a scan.
        assertTrue(results.first() is FrameHandlerResult.Failure)
        view.viewController.takePicture(false)
        // Every JPEG stream begins with the start-of-image marker FF D8, so this confirms that the
        // captured picture is a JPEG.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), pictures.single().copyOf(2))
        val finder = view.findViewById<FinderOverlayView>(R.id.finder_overlay).finderRect
        // The check allows 0.02 of slack, so a 400 x 200 finder passes while 400 x 210 (about
        // 1.905) fails.
        assertEquals(2f, finder.width().toFloat() / finder.height(), 0.02f)
        view.finderViewController.setFinderEnabled(false)
        // Disabling the finder removes the overlay from layout with GONE, not just INVISIBLE.
        assertEquals(View.GONE, view.findViewById<View>(R.id.finder_overlay).visibility)
    }

    @Test
    fun gs1AndSwissQrDocumentsTravelInAParcelledResult() {
        val gs1 = Gs1Document(listOf(Gs1DocumentField("01", "GTIN", "GTIN", "04006381333931", true, Gs1SystemElementValidationStatus.Valid)))
        val swiss = SwissQRDocument(SwissQRVersion.V2_1, listOf(SwissQRDocumentField(SwissQRDocumentFieldType.Amount, "12.50")))
        val sent = BarcodeScanningResult(listOf(
            BarcodeItem("]d2010400638133393", null, BarcodeFormat.DATA_MATRIX, formattedResult = gs1),
            BarcodeItem("SPC\n0200", "SPC".toByteArray(), BarcodeFormat.QR_CODE, formattedResult = swiss)), 42L)
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading.
        // Without that, readParcelable would read past the data.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(sent, 0)
        parcel.setDataPosition(0)
        val received = parcel.readParcelable<BarcodeScanningResult>(javaClass.classLoader)!!
        parcel.recycle()
        assertEquals(42L, received.timestamp)
        assertEquals(listOf(gs1, swiss), received.barcodeItems.map { it.formattedResult })
        // Each document reports its own string id, so the two kinds can be told apart after the
        // round trip.
        assertEquals(BarcodeDocumentFormat.GS1.stringId, received.barcodeItems[0].formattedResult!!.documentFormat)
        assertEquals(BarcodeDocumentFormat.SWISS_QR.stringId, received.barcodeItems[1].formattedResult!!.documentFormat)
        // The second item's raw bytes survive, while the first item was sent with null raw bytes.
        assertArrayEquals("SPC".toByteArray(), received.barcodeItems[1].rawBytes)
    }
}
