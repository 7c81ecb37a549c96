// Data type of the medical certificate recognition engine's answer (stand-in: see MedicalCertificateRecognizer).
package io.gallero.sdk.mcrecognizer.entity

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** A recognised certificate: whether it was found, the patient's text lines (when asked), and its cropped image. */
@Parcelize
data class MedicalCertificateRecognizerResult(
    val recognitionSuccessful: Boolean,
    val patientInfo: List<String>
) : Parcelable {
    @IgnoredOnParcel
    var croppedImage: Bitmap? = null
}
