package io.gallero.sdk.ui.view.mc.configuration.json

/** The medical certificate screen's hints in the JSON configuration. */
data class JsonMedicalCertificateUserGuidanceStrings(
    var startScanning: String? = null,
    var scanning: String? = null,
    var capturing: String? = null,
    var processing: String? = null
)
