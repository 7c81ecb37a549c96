/*
 * Defines the public parcelable check result and the conversion from the native result that
 * enforces accepted standards.
 */
package io.gallero.sdk.check.entity

import android.graphics.Bitmap
import android.os.Parcelable

import io.gallero.check.entity.RootDocumentType
import io.gallero.check.model.CheckRecognizerStatus
import io.gallero.check.model.Result
import io.gallero.genericdocument.entity.GenericDocument

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class CheckRecognizerResult(val status: CheckRecognizerStatus, val check: GenericDocument?) : Parcelable {

    /**
     * croppedImage lies outside the primary constructor, so equals, hashCode and copy ignore it,
     * and after unparceling it is null.
     */
    constructor(status: CheckRecognizerStatus, check: GenericDocument?, croppedImage: Bitmap?) : this(status, check) {
        this.croppedImage = croppedImage
    }

    /**
     * Cropped image.
     */
    @IgnoredOnParcel
    var croppedImage: Bitmap? = null
}

/**
 * Returns FAIL when a check was found whose type matches none in a non-empty list; for example,
 * accepted [A] with a check of type B gives FAIL.
 */
fun Result.toPublicResult(acceptedCheckStandards: ArrayList<RootDocumentType>, croppedImage: Bitmap? = null): CheckRecognizerResult {
    val returnedStatus = if (acceptedCheckStandards.isNotEmpty() &&
            this.check != null &&
            !acceptedCheckStandards.any { accepted -> accepted.type == this.check!!.type })
        CheckRecognizerStatus.FAIL
    else
        this.status
    return CheckRecognizerResult(
            status = returnedStatus,
            check = this.check,
            croppedImage = croppedImage
    )
}
