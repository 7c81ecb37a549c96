package io.gallero.sdk.exceptions.ocr

import java.io.IOException

/** No OCR language data is available (checked; OcrBlobRuntimeException is the unchecked form). */
class OcrBlobException(message: String) : IOException(message)
