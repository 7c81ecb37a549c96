/*
 * Pairs one Swiss QR field type with its text value; equality and hashing use both, so documents
 * compare field by field.
 */
package io.gallero.barcodescanner.model.swissqr

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SwissQRDocumentField (
        @JvmField var type: SwissQRDocumentFieldType = SwissQRDocumentFieldType.Amount,
        @JvmField var value: String = ""
) : Parcelable {

    override fun toString() = buildString {
        append("SwissQRDocumentField(")
        append("type=")
        append(type)
        append(", ")
        append("value=")
        append(value)
        append(')')
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwissQRDocumentField) return false

        if (type != other.type) return false
        if (value != other.value) return false

        return true
    }

    /**
     * For example, a value of "A" (String hash 65) gives 31 times the type's hash plus 65.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
