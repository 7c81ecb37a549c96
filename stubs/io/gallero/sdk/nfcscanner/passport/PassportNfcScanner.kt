// Stand-in for the NFC passport chip reader (the chip behind IsoDep is a device). The chip is the passport that the
// system property gallero.nfc.passport names: a properties file with mrz1 and mrz2 (the TD3 lines of its data page)
// and optionally photo (an image file). It opens only to the access key of that MRZ (document number, date of birth,
// date of expiry), else AUTHENTICATE_FAIL; a lost connection or an unreadable passport file gives IO_ERROR.
// DG1 is the MRZ's fields; DG2 is the photo's facial record (its size, its JPEG length, the holder's sex).
package io.gallero.sdk.nfcscanner.passport

import android.graphics.BitmapFactory
import android.nfc.tech.IsoDep
import io.gallero.nfcscanner.passport.DG1Item
import io.gallero.nfcscanner.passport.DG2Item
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName as D1
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName as D2
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Properties

class PassportNfcScanner {
    fun extractData(isoDep: IsoDep, key: PassportNfcKey, callback: PassportNfcLoadCallback) {
        val passport = System.getProperty(PASSPORT_PROPERTY)?.let(::File)
        if (!isoDep.isConnected || passport == null || !passport.isFile) return callback.onError(PassportNfcLoadErrorType.IO_ERROR)
        val props = Properties().apply { passport.inputStream().use { load(it) } }
        val l1 = props.getProperty("mrz1").orEmpty().padEnd(44, '<')
        val l2 = props.getProperty("mrz2").orEmpty().padEnd(44, '<')
        val yymmdd = SimpleDateFormat("yyMMdd", Locale.US)
        if (key.documentCode.padEnd(9, '<') != l2.substring(0, 9) || yymmdd.format(key.birthDate) != l2.substring(13, 19) ||
            yymmdd.format(key.expiryDate) != l2.substring(21, 27)) return callback.onError(PassportNfcLoadErrorType.AUTHENTICATE_FAIL)
        val dg1 = listOf(
            D1.DocumentType to l1.substring(0, 2), D1.IssuingStateOrOrganization to l1.substring(2, 5),
            D1.NameOfDocumentHolder to l1.substring(5), D1.DocumentNumber to l2.substring(0, 9),
            D1.CheckDigitDocNumber to l2.substring(9, 10), D1.Nationality to l2.substring(10, 13),
            D1.DateOfBirth6Digit to l2.substring(13, 19), D1.CheckDigitDateOfBirth to l2.substring(19, 20),
            D1.Sex to l2.substring(20, 21), D1.DateOfExpiry to l2.substring(21, 27), D1.CheckDigitExpiryDate to l2.substring(27, 28),
            D1.OptionalData to l2.substring(28, 42), D1.CheckDigitOptionalData to l2.substring(42, 43),
            D1.CheckDigitComposite to l2.substring(43, 44)
        ).map { (k, v) -> DG1Item(k, v.trimEnd('<')) }
        val photoFile = props.getProperty("photo")?.let { File(passport.parentFile, it).takeIf(File::isFile) ?: File(it) }
        val photo = photoFile?.takeIf { it.isFile }?.let { BitmapFactory.decodeFile(it.path) }
        val sex = when (l2[20]) { 'M' -> "1"; 'F' -> "2"; else -> "0" }
        val dg2 = D2.values().map { k ->
            DG2Item(k, when (k) {
                D2.NumberOfImages, D2.NumberOfFacialImages -> if (photo != null) "1" else "0"
                D2.ImageWidth -> photo?.width?.toString() ?: ""
                D2.ImageHeight -> photo?.height?.toString() ?: ""
                D2.FacialRecordDataLength -> photoFile?.takeIf { photo != null }?.length()?.toString() ?: ""
                D2.ImageDataType -> if (photo != null) "0" else ""
                D2.Gender -> sex
                else -> ""
            })
        }
        callback.onSuccess(PassportNfcData(dg1, dg2, photo))
    }

    companion object {
        const val PASSPORT_PROPERTY = "gallero.nfc.passport"
    }
}
