package io.gallero.sdk

/** A refused licence check, with the licence manager's message. */
data class SdkLicenseError(val message: String)
