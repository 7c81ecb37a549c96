/*
 * Lists the supported root document types, each wrapping a GenericDocument.Type whose name,
 * rootName and displayName all equal the constant's own name.
 */
package io.gallero.genericdocument.entity

enum class RootDocumentType(val type: GenericDocument.Type) {
    DeIdCardFront(
        GenericDocument.Type(
            name = "DeIdCardFront",
            rootName = "DeIdCardFront",
            displayName = "DeIdCardFront",
        ),
    ),
    DeIdCardBack(
        GenericDocument.Type(
            name = "DeIdCardBack",
            rootName = "DeIdCardBack",
            displayName = "DeIdCardBack",
        ),
    ),
    DePassport(
        GenericDocument.Type(
            name = "DePassport",
            rootName = "DePassport",
            displayName = "DePassport",
        ),
    ),
    DeDriverLicenseFront(
        GenericDocument.Type(
            name = "DeDriverLicenseFront",
            rootName = "DeDriverLicenseFront",
            displayName = "DeDriverLicenseFront",
        )
    ),
    DeDriverLicenseBack(
        GenericDocument.Type(
            name = "DeDriverLicenseBack",
            rootName = "DeDriverLicenseBack",
            displayName = "DeDriverLicenseBack"
        )
    );

    companion object {
        /**
         * Holds all five constants in the same order they are declared, so iterating ALL_TYPES
         * visits DeIdCardFront first and DeDriverLicenseBack last.
         */
        val ALL_TYPES = listOf(
            DeIdCardFront,
            DeIdCardBack,
            DePassport,
            DeDriverLicenseFront,
            DeDriverLicenseBack,
        )
    }
}
