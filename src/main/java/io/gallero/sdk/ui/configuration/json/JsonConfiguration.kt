/*
 * Holds the JSON-side types of the screens' configurations and converts them into SDK values.
 * GsonHelper keeps colours as their written strings. The toSdk extension functions turn colours,
 * aspect ratios, camera modules, preview modes and orientation locks into their SDK counterparts.
 * Gson reads the enums under their constant names.
 */
package io.gallero.sdk.ui.configuration.json

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/** The Gson of the screens' JSON configurations (colours as "#RRGGBB" or "#AARRGGBB" strings). */
object GsonHelper {
    /**
     * Registers a reader and a writer for JsonColor, so a colour is read from and written back as
     * the same plain string rather than as an object with a value field. Parsing is left to toSdk.
     */
    fun prepareGson(): Gson = GsonBuilder()
        .registerTypeAdapter(JsonColor::class.java, JsonDeserializer { json, _, _ -> JsonColor(json.asString) })
        .registerTypeAdapter(JsonColor::class.java, JsonSerializer<JsonColor> { src, _, _ -> JsonPrimitive(src.value) })
        .create()
}

/** A colour of a JSON configuration, as written there. */
data class JsonColor(val value: String)

/** A finder aspect ratio of a JSON configuration. */
data class JsonFinderAspectRatio(val width: Double, val height: Double)

enum class JsonBarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, PDF_417, QR_CODE, RSS_14,
    RSS_EXPANDED, UPC_A, UPC_E, UNKNOWN, MSI_PLESSEY
}

enum class JsonBarcodeDocumentFormat { AAMVA, BOARDING_PASS, DE_MEDICAL_PLAN, MEDICAL_CERTIFICATE, ID_CARD_PDF_417, SEPA, SWISS_QR, VCARD, GS1 }

enum class JsonEngineMode { NEXT_GEN, LEGACY }

enum class JsonMSIPlesseyChecksumAlgorithm { None, Mod10, Mod11IBM, Mod11NCR, Mod1010, Mod1110IBM, Mod1110NCR }

enum class JsonCameraModule { FRONT, BACK }

enum class JsonCameraPreviewMode { FILL_IN, FIT_IN }

enum class JsonOrientationLockMode { NONE, PORTRAIT, LANDSCAPE }

enum class JsonCodeDensity { LOW, HIGH }

/**
 * Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad colour
 * fails here rather than when the JSON is read.
 */
fun JsonColor.toSdk(): Int = Color.parseColor(value)

fun JsonFinderAspectRatio.toSdk(): FinderAspectRatio = FinderAspectRatio(width = width, height = height)

/**
 * A when expression over an enum must be exhaustive, so adding a constant to the JSON enum does
 * not compile until it is mapped here.
 */
fun JsonCameraModule.toSdk(): CameraModule = when (this) {
    JsonCameraModule.FRONT -> CameraModule.FRONT
    JsonCameraModule.BACK -> CameraModule.BACK
}

fun JsonCameraPreviewMode.toSdk(): CameraPreviewMode = when (this) {
    JsonCameraPreviewMode.FILL_IN -> CameraPreviewMode.FILL_IN
    JsonCameraPreviewMode.FIT_IN -> CameraPreviewMode.FIT_IN
}

/** NONE locks nothing, so it gives no mode. */
fun JsonOrientationLockMode.toSdk(): CameraOrientationMode? = when (this) {
    JsonOrientationLockMode.NONE -> null
    JsonOrientationLockMode.PORTRAIT -> CameraOrientationMode.PORTRAIT
    JsonOrientationLockMode.LANDSCAPE -> CameraOrientationMode.LANDSCAPE
}
