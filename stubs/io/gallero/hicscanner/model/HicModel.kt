// Data types of the health insurance card recognition engine's answer (stand-in: see
// io.gallero.sdk.hicscanner.HealthInsuranceCardScanner).
package io.gallero.hicscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

enum class HealthInsuranceCardDetectionStatus { SUCCESS, FAILED_DETECTION, INCOMPLETE_VALIDATION }

enum class HealthInsuranceCardFieldType { CardNumber, InstitutionNumber, ExpiryDate }

@Parcelize
data class HealthInsuranceCardField(val type: HealthInsuranceCardFieldType, val value: String) : Parcelable

/** The card found in a frame: how far it was read, and the fields read. */
@Parcelize
data class HealthInsuranceCardRecognitionResult(
    val status: HealthInsuranceCardDetectionStatus,
    val fields: List<HealthInsuranceCardField>
) : Parcelable
