package io.gallero.sdk.entity

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize

/** OCR state of a document. */
enum class OcrStatus { PENDING, DONE, NOT_DONE }

/** An OCR language, by its data file tag (e.g. "eng"). */
data class Language(val ocrBlobLanguageTag: String) {
    companion object {
        /** The language of a Tesseract data tag ("eng", "deu", "chi_sim"): the OCR data file tag itself. */
        @JvmStatic
        fun languageByTessTag(tag: String): Language? = Language(tag).takeIf { tag.matches(Regex("[a-z]{3}(_[a-z]+)*")) }

        /** The language of an ISO 639 tag ("en", "de-DE"): its three-letter code is the Tesseract tag. */
        @JvmStatic
        fun languageByLanguageTag(tag: String): Language? =
            runCatching { java.util.Locale.forLanguageTag(tag).isO3Language }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { languageByTessTag(it) }
    }
}

/** A composed document (a PDF in the document store). */
class Document(val id: String, val name: String, var language: Language? = null) {
    var ocrStatus: OcrStatus = OcrStatus.PENDING
    var ocrText: String? = null
}

/** A document to compose from pages. */
class DocumentDraft(val document: Document, val pages: List<Page>, val pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE)
