package io.gallero.sdk.ui.configuration.json

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/** A colour of a JSON configuration, written as a string "#RRGGBB" or "#AARRGGBB" (or a colour name). */
data class JsonColor(val value: String)

enum class JsonCameraModule { FRONT, BACK }

enum class JsonCameraPreviewMode { FILL_IN, FIT_IN }

enum class JsonOrientationLockMode { NONE, PORTRAIT, LANDSCAPE }

fun JsonColor.toSdk(): Int = Color.parseColor(value)

fun JsonCameraModule.toSdk(): CameraModule = when (this) {
    JsonCameraModule.FRONT -> CameraModule.FRONT
    JsonCameraModule.BACK -> CameraModule.BACK
}

fun JsonCameraPreviewMode.toSdk(): CameraPreviewMode = when (this) {
    JsonCameraPreviewMode.FILL_IN -> CameraPreviewMode.FILL_IN
    JsonCameraPreviewMode.FIT_IN -> CameraPreviewMode.FIT_IN
}

/** NONE means no lock: nothing to set. */
fun JsonOrientationLockMode.toSdk(): CameraOrientationMode? = when (this) {
    JsonOrientationLockMode.NONE -> null
    JsonOrientationLockMode.PORTRAIT -> CameraOrientationMode.PORTRAIT
    JsonOrientationLockMode.LANDSCAPE -> CameraOrientationMode.LANDSCAPE
}

/** The Gson that reads the screens' JSON configurations (colours are plain strings there). */
object GsonHelper {
    fun prepareGson(): Gson = GsonBuilder()
        .registerTypeAdapter(JsonColor::class.java, object : TypeAdapter<JsonColor>() {
            override fun write(out: JsonWriter, value: JsonColor?) {
                if (value == null) out.nullValue() else out.value(value.value)
            }

            override fun read(reader: JsonReader): JsonColor = JsonColor(reader.nextString())
        }.nullSafe())
        .create()
}
