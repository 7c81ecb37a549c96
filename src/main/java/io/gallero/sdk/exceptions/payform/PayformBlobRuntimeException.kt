package io.gallero.sdk.exceptions.payform

/** The pay form engine's data (the banks data file) is not available. */
class PayformBlobRuntimeException(message: String) : RuntimeException(message)
