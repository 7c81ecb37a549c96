/*
 * Wraps the fields read from a GS1 barcode, tagged with the "GS1" format constant passed to the
 * parent, and made parcelable by the Parcelize plugin.
 */
package io.gallero.barcodescanner.model.gs1

import io.gallero.barcodescanner.model.BarCodeFormattedResult
import kotlinx.parcelize.Parcelize

@Parcelize
data class Gs1Document @JvmOverloads constructor(@JvmField var fields: List<Gs1DocumentField> = emptyList()) : BarCodeFormattedResult(DOCUMENT_FORMAT) {

    override fun toString() = buildString {
        append("Gs1Document(")
        append("fields=")
        append(fields)
        append(')')
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Gs1Document) return false


        // List equality is element-wise and order-sensitive, so the same fields in a different
        // order make two documents unequal.
        if (fields != other.fields) return false

        return true
    }

    override fun hashCode(): Int {
        return fields?.hashCode() ?: 0
    }

    companion object {
        const val DOCUMENT_FORMAT = "GS1"
    }
}
