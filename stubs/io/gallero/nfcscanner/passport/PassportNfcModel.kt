// Data types of the NFC passport chip reader's answer (stand-in: see io.gallero.sdk.nfcscanner.passport.PassportNfcScanner).
package io.gallero.nfcscanner.passport

import android.graphics.Bitmap

/** The fields of data group 1 (the MRZ as stored on the chip). */
enum class NFCDatagroupDG1FieldName {
    DocumentType, IssuingStateOrOrganization, DocumentNumber, CheckDigitDocNumber, OptionalData, OptionalData2,
    DateOfBirth6Digit, CheckDigitDateOfBirth, Sex, DateOfExpiry, CheckDigitExpiryDate, Nationality, CheckDigitComposite,
    NameOfDocumentHolder, CheckDigitOptionalData
}

/** The fields of data group 2 (the facial image record, ISO/IEC 19794-5). */
enum class NFCDatagroupDG2FieldName {
    NumberOfImages, Version, LengthOfRecord, NumberOfFacialImages, FacialRecordDataLength, NumberOfFeaturePoints, Gender,
    EyeColor, HairColor, FeatureMask, Expression, PoseAngle, PoseAngleUncertainty, FaceImageType, ImageDataType,
    ImageWidth, ImageHeight, ImageColorspace, SourceType, DeviceType, Quality
}

class DG1Item(val key: NFCDatagroupDG1FieldName, val value: String)
class DG2Item(val key: NFCDatagroupDG2FieldName, val value: String?)

/** The data groups read from the chip, and the face photo of DG2. */
class PassportNfcData(val dg1Data: List<DG1Item>?, val dg2Data: List<DG2Item>?, val dg2Image: Bitmap?)

enum class PassportNfcLoadErrorType { LOAD_GROUPS_FAIL, IO_ERROR, LICENSE_ERROR, AUTHENTICATE_FAIL }

/** Told once: the data, or why it could not be read. */
interface PassportNfcLoadCallback {
    fun onSuccess(data: PassportNfcData)
    fun onError(nfcLoadErrorType: PassportNfcLoadErrorType)
}
