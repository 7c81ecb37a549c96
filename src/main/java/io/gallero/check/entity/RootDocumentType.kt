package io.gallero.check.entity

import io.gallero.genericdocument.entity.GenericDocument

/** The cheque standards that the recogniser tells apart; each type's names equal the constant's name. */
enum class RootDocumentType(val type: GenericDocument.Type) {
    USACheck(GenericDocument.Type(name = "USACheck", rootName = "USACheck", displayName = "USACheck")),
    AUSCheck(GenericDocument.Type(name = "AUSCheck", rootName = "AUSCheck", displayName = "AUSCheck")),
    ISRCheck(GenericDocument.Type(name = "ISRCheck", rootName = "ISRCheck", displayName = "ISRCheck"));
}
