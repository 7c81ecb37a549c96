/*
 * Represents a decoded Swiss QR bill as a version plus an ordered list of typed fields, tagged
 * with the "SwissQR" format constant and parcelable through Parcelize.
 */
package io.gallero.barcodescanner.model.swissqr

import io.gallero.barcodescanner.model.BarCodeFormattedResult
import kotlinx.parcelize.Parcelize

@Parcelize
data class SwissQRDocument(
    @JvmField var version: SwissQRVersion = SwissQRVersion.V2_1,
    @JvmField var fields: List<SwissQRDocumentField> = emptyList()
) : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    override fun toString() = buildString {
        append("SwissQRDocument(")
        append("version=")
        append(version)
        append(", ")
        append("fields=")
        append(fields)
        append(')')
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SwissQRDocument) return false

        if (version != other.version) return false
        if (fields != other.fields) return false

        return true
    }

    /**
     * The result is the version hash times 31 plus the list hash, and the list hash depends on
     * field order, which matches the order-sensitive equals above.
     */
    override fun hashCode(): Int {
        var result = version?.hashCode() ?: 0
        result = 31 * result + (fields?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val DOCUMENT_FORMAT = "SwissQR"
    }
}
