// Data type of the native generic document engine's answer (stand-in: see NativeGenericDocumentEngine).
package io.gallero.genericdocument.entity

/** A scanned frame: the document found (null when none passed), and the frame's sharpness score (0..1). */
class GenericDocumentScanResult(val document: GenericDocument?, val sharpnessScore: Float) {
    /** The document types the engine tells apart. */
    enum class DocumentType(val root: RootDocumentType) {
        DeIdCardFront(RootDocumentType.DeIdCardFront),
        DeIdCardBack(RootDocumentType.DeIdCardBack),
        DePassport(RootDocumentType.DePassport),
        DeDriverLicenseFront(RootDocumentType.DeDriverLicenseFront),
        DeDriverLicenseBack(RootDocumentType.DeDriverLicenseBack)
    }
}
