package io.gallero.barcodescanner.model.gs1

/** Whether a GS1 element's value fits its application identifier's format. */
enum class Gs1SystemElementValidationStatus { Valid, FormatInvalid, ChecksumInvalid }
