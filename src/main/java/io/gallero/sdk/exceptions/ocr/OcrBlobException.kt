package io.gallero.sdk.exceptions.ocr

/** No OCR language data is available. */
class OcrBlobException(message: String) : RuntimeException(message)
