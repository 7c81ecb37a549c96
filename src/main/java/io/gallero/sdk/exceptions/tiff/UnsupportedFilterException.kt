package io.gallero.sdk.exceptions.tiff

/** The TIFF writer supports no such filter. */
class UnsupportedFilterException(message: String) : IllegalArgumentException(message)
