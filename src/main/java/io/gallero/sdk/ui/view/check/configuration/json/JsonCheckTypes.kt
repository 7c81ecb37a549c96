package io.gallero.sdk.ui.view.check.configuration.json

/** The cheque standards of the JSON configuration (as the engine's root document types). */
enum class JsonCheckStandard { USACheck, AUSCheck, ISRCheck }

/** The cheque screen's hints in the JSON configuration. */
data class JsonCheckUserGuidanceStrings(
    var startScanning: String? = null,
    var scanning: String? = null,
    var capturing: String? = null,
    var processing: String? = null
)
