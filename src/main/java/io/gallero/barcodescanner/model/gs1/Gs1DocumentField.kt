/*
 * Describes one element of a GS1 barcode: its application identifier, descriptive texts, raw
 * value, a standard flag and a validation status. Equality and hashing cover all six properties in
 * declaration order, so comparing two Gs1Document instances comes down to comparing these fields
 * one by one.
 */
package io.gallero.barcodescanner.model.gs1

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Gs1DocumentField(
        @JvmField var applicationIdentifier: String = "",
        @JvmField var description: String = "",
        @JvmField var dataTitle: String = "",
        @JvmField var rawValue: String = "",
        @JvmField var standard: Boolean = false,
        @JvmField var validationStatus: Gs1SystemElementValidationStatus = Gs1SystemElementValidationStatus.FormatInvalid
) : Parcelable {
    override fun toString() = buildString {
        append("Gs1DocumentField(")
        append("applicationIdentifier=")
        append(applicationIdentifier)
        append(", ")
        append("description=")
        append(description)
        append(", ")
        append("dataTitle=")
        append(dataTitle)
        append(", ")
        append("rawValue=")
        append(rawValue)
        append(", ")
        append("standard=")
        append(standard)
        append(", ")
        append("validationStatus=")
        append(validationStatus)
        append(')')
    }

    /**
     * Zero declares that the parcel contents hold no file descriptors.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Gs1DocumentField) return false


        if (applicationIdentifier != other.applicationIdentifier) return false
        if (description != other.description) return false
        if (dataTitle != other.dataTitle) return false
        if (rawValue != other.rawValue) return false
        if (standard != other.standard) return false
        if (validationStatus != other.validationStatus) return false

        return true
    }

    /**
     * Folds each property in with the usual multiply-by-31 step. Because every property is a var,
     * changing one after storing the object in a hash-based collection leaves it filed under a
     * stale hash.
     */
    override fun hashCode(): Int {
        var result = applicationIdentifier?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (dataTitle?.hashCode() ?: 0)
        result = 31 * result + (rawValue?.hashCode() ?: 0)
        result = 31 * result + (if (standard) 1 else 0)
        result = 31 * result + validationStatus.hashCode()
        return result
    }
}
