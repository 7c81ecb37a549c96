package io.gallero.genericdocument.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A recognised document: its type, its fields and its child documents (e.g. the MRZ of an ID card). */
@Parcelize
data class GenericDocument(
    val type: Type,
    val fields: List<Field> = emptyList(),
    val children: List<GenericDocument> = emptyList()
) : Parcelable {

    /** A document type; [normalizedName] is the root's name, then the sub-type's ("DeIdCardFront", "DeIdCardBack.MRZ"). */
    @Parcelize
    data class Type(val name: String, val rootName: String, val displayName: String) : Parcelable {
        val normalizedName: String
            get() = if (name == rootName) name else "$rootName.$name"
    }

    /** The first field whose type is named [name], or null. */
    fun fieldByTypeName(name: String): Field? = fields.firstOrNull { it.type.name == name }

    /** All fields whose type is named [name], in document order (null when there is none). */
    fun fieldsByTypeName(name: String): List<Field>? = fields.filter { it.type.name == name }.ifEmpty { null }
}

/** Whether a field's value passed its checks (e.g. an MRZ check digit). */
enum class ValidationStatus { Valid, Invalid, Ignored, Confirmed }

/** One field of a document: its type, its read text and confidence, its validation. */
@Parcelize
data class Field(
    val type: Type,
    val value: OcrResult?,
    val validationStatus: ValidationStatus? = null
) : Parcelable {

    /** A field type; [normalizedName] is the document's normalized name, a dot and the field's name ("MRZ.Surname"). */
    @Parcelize
    data class Type(val name: String, val normalizedName: String) : Parcelable
}

/** Typed access to a document of [requiredDocumentType]. */
abstract class GenericDocumentWrapper(val document: GenericDocument) {
    abstract val requiredDocumentType: String
}

/** Typed access to one field. */
open class FieldWrapper(val field: Field)

/** How the field list shows a field type. */
class FieldProperties(val defaultDisplayText: String, val defaultDisplayState: DisplayState) : java.io.Serializable {
    enum class DisplayState { Hidden, VisibleIfNotEmpty, AlwaysVisible }
}

/** How the field list names a document type. */
class DocumentProperties(val defaultDisplayText: String) : java.io.Serializable
