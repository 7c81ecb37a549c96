package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import io.gallero.sap.SapManager
import io.gallero.sap.SapSingleton
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeDensity
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScannerAdditionalConfig
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import java.util.EnumMap
import java.util.EnumSet

/**
 * The SDK's barcode detector. Each call is licence-checked (feature Barcode); the decoding itself is ZXing's.
 * Settings that ZXing has no counterpart for (engine mode, quiet zone, MSI checksums, low power, density, and the
 * accepted document formats, as no document parser is called) are kept
 * but change nothing; MSI Plessey and UNKNOWN codes are not decoded.
 */
class GalleroBarcodeDetector @JvmOverloads constructor(private val sapManager: SapManager = SapSingleton.getInstance()) {

    /** Detection settings, changed through [modifyConfig]. */
    class Config {
        var barcodeFormats: List<BarcodeFormat> = BarcodeFormat.ALL_CODES
        var acceptedDocumentFormats: List<BarcodeDocumentFormat> = emptyList()
        var engineMode: EngineMode = EngineMode.NextGen
        var minimumTextLength: Int = 0
        var maximumTextLength: Int = 0
        var minimum1DQuietZoneSize: Int = 10
        var gs1DecodingEnabled: Boolean = true
        var msiPlesseyChecksumAlgorithms: EnumSet<MSIPlesseyChecksumAlgorithm> =
            BarcodeScannerAdditionalConfig.DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS
        var stripCheckDigits: Boolean = false
        var lowPowerMode: Boolean = false
        var codeDensity: BarcodeDensity = BarcodeDensity.LOW
        /** Whether a result carries the (grey) preview frame it was found in. */
        var saveCameraPreviewFrame: Boolean = false
    }

    private val config = Config()

    @Synchronized
    fun modifyConfig(block: Config.() -> Unit) {
        config.block()
    }

    /** Decodes every barcode in an NV21 frame; null when the licence is refused or nothing is found. */
    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult? =
        detectFromNv21(nv21, width, height, frameOrientation, null)

    /** As above, searching only [finderRect] (pixels of the frame turned by [frameOrientation]). */
    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect?): BarcodeScanningResult? {
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) return null
        return synchronized(this) { decode(nv21, width, height, frameOrientation, finderRect, config) }
    }

    /** As above for a JPEG picture (a captured photo) of [width] x [height]. */
    @JvmOverloads
    fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int, finderRect: Rect? = null): BarcodeScanningResult? {
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) return null
        val luminance = jpegLuminance(jpeg, width, height) ?: return null
        return synchronized(this) { decode(luminance, width, height, frameOrientation, finderRect, config) }
    }

    internal companion object {
        private val CHECK_DIGIT_FORMATS = setOf(BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E)

        /** The decoding behind the licence check: ZXing on the luminance plane, then the configured filters. */
        fun decode(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?, config: Config): BarcodeScanningResult? {
            val formats = config.barcodeFormats.mapNotNull { it.zxing }
            if (formats.isEmpty()) return null
            val rotated = rotateLuminance(nv21, width, height, orientation)
            val w = if (orientation % 180 == 0) width else height
            val h = if (orientation % 180 == 0) height else width
            val crop = Rect(0, 0, w, h).also { if (finderRect != null && !it.intersect(finderRect)) return null }
            val source = PlanarYUVLuminanceSource(rotated, w, h, crop.left, crop.top, crop.width(), crop.height(), false)
            val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java).apply {
                put(DecodeHintType.POSSIBLE_FORMATS, formats)
                put(DecodeHintType.TRY_HARDER, true)
            }
            val results: Array<Result> = try {
                GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(BinaryBitmap(HybridBinarizer(source)), hints)
            } catch (e: NotFoundException) {
                emptyArray()
            }
            val items = results.map { toItem(it, crop, config) }
                .filter { it.barcodeFormat in config.barcodeFormats && lengthAccepted(it.text, config) }
                .distinctBy { it.barcodeFormat to it.text }
            if (items.isEmpty()) return null
            return BarcodeScanningResult(items, System.currentTimeMillis(),
                if (config.saveCameraPreviewFrame) greyBitmap(rotated, w, h) else null)
        }

        private fun lengthAccepted(text: String, config: Config) =
            (config.minimumTextLength <= 0 || text.length >= config.minimumTextLength) &&
                (config.maximumTextLength <= 0 || text.length <= config.maximumTextLength)

        private fun toItem(result: Result, crop: Rect, config: Config): BarcodeItem {
            val format = BarcodeFormat.of(result.barcodeFormat)
            val text = if (config.stripCheckDigits && format in CHECK_DIGIT_FORMATS && result.text.length > 1)
                result.text.dropLast(1) else result.text
            val points = result.resultPoints.orEmpty().filterNotNull().map { PointF(it.x + crop.left, it.y + crop.top) }
            return BarcodeItem(text, result.rawBytes, format, points)
        }

        /** The luminance of a [width] x [height] JPEG picture, laid out as an NV21 frame's Y plane; null when it cannot be read. */
        fun jpegLuminance(jpeg: ByteArray, width: Int, height: Int): ByteArray? {
            val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return null
            val pixels = IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
            return ByteArray(pixels.size) { ((Color.red(pixels[it]) * 299 + Color.green(pixels[it]) * 587 + Color.blue(pixels[it]) * 114) / 1000).toByte() }
        }

        /** The Y plane of an NV21 frame turned clockwise by [orientation] degrees (0, 90, 180, 270). */
        fun rotateLuminance(nv21: ByteArray, width: Int, height: Int, orientation: Int): ByteArray {
            val out = ByteArray(width * height)
            when ((orientation % 360 + 360) % 360) {
                90 -> for (y in 0 until height) for (x in 0 until width) out[x * height + (height - 1 - y)] = nv21[y * width + x]
                180 -> for (i in 0 until width * height) out[width * height - 1 - i] = nv21[i]
                270 -> for (y in 0 until height) for (x in 0 until width) out[(width - 1 - x) * height + y] = nv21[y * width + x]
                else -> System.arraycopy(nv21, 0, out, 0, width * height)
            }
            return out
        }

        private fun greyBitmap(luminance: ByteArray, w: Int, h: Int): Bitmap {
            val pixels = IntArray(w * h) { val v = luminance[it].toInt() and 0xFF; (0xFF shl 24) or (v shl 16) or (v shl 8) or v }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        }
    }
}
