package io.gallero.sdk.exceptions.docprocessing

import java.io.IOException

/** A PDF could not be read into pages or images. */
class PdfImportException(message: String) : IOException(message)
