package io.gallero.sdk.exceptions.ocr

/** The OCR data directory is not available. */
class OcrBlobRuntimeException(message: String) : RuntimeException(message)
