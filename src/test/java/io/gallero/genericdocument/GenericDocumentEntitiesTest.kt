/*
 * Checks the MRZ wrapper over a GenericDocument built by hand, and the native document scanner on
 * a synthetic card image under Robolectric's native graphics. mrz builds the fields of a
 * recognised MRZ, with two CheckDigit fields and any extra fields appended. The scanner test then
 * narrows the accepted document types, and after that the sharpness threshold, until no document
 * is returned.
 */
package io.gallero.genericdocument

import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.GenericDocumentScanResult.DocumentType
import io.gallero.genericdocument.entity.MRZ
import io.gallero.genericdocument.entity.OcrResult
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.genericdocument.entity.ValidationStatus
import io.gallero.sdk.TestImages
import io.gallero.sdk.nativelib.NativeLibraries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GenericDocumentEntitiesTest {
    /**
     * Each field's type pairs its name with the MRZ.-prefixed full name, and its OCR result
     * carries confidence 0.9; status defaults to Valid, and passing Invalid makes isValid false.
     */
    private fun field(name: String, text: String, status: ValidationStatus? = ValidationStatus.Valid) =
        Field(Field.Type(name, "MRZ.$name"), OcrResult(text, 0.9f), status)

    private fun mrz(vararg extra: Field) = GenericDocument(GenericDocument.Type("MRZ", "MRZ", "MRZ"), listOf(
        field("BirthDate", "740812"), field("CheckDigit", "2"), field("DocumentNumber", "L01X00T47"),
        field("ExpiryDate", "120415", ValidationStatus.Invalid), field("Gender", "F"), field("GivenNames", "ERIKA"),
        field("IssuingAuthority", "D"), field("Nationality", "D"), field("Surname", "MUSTERMANN"),
        field("TravelDocType", "P"), field("TravelDocTypeVariant", ""), field("CheckDigit", "7")) + extra)

    @Test
    fun mrzWrapperReadsARecognisedDocument() {
        val m = MRZ(mrz(field("Optional1", "")))
        assertEquals("L01X00T47", m.documentNumber.value.text)
        assertTrue(m.documentNumber.isValid)
        assertFalse(m.expiryDate.isValid)
        // Every CheckDigit field is collected in document order, giving "2" and "7"; an optional
        // field that is present with empty text is returned, while an absent one gives null.
        assertEquals(listOf("2", "7"), m.checkDigits.map { it.value.text })
        assertEquals("", m.optional1!!.value.text)
        assertNull(m.optional2)
        assertEquals("MUSTERMANN", m.surname.value.text)
    }

    @Test(expected = NullPointerException::class)
    fun mrzWrapperRefusesADocumentWithoutARequiredField() {
        // Dropping Surname makes construction throw NullPointerException, so required fields are
        // looked up when the wrapper is built.
        MRZ(GenericDocument(GenericDocument.Type("MRZ", "MRZ", "MRZ"), mrz().fields.filter { it.type.name != "Surname" }))
    }

    @Test
    fun nativeScannerFindsTheAcceptedDocumentOfTheCardsFormat() {
        // The native libraries are loaded before the scanner is created.
        NativeLibraries.load()
        val scanner = NativeGenericDocumentScanner("/nonexistent/tessdata", false)
        val card = TestImages.page(240, 180, 40, 40, 198, 140) // 158 x 100: ID-1 proportions
        // With the scanner as created, the card image is found as DeIdCardFront.
        assertEquals(RootDocumentType.DeIdCardFront.type, scanner.scanBitmap(card, true, 0)!!.document!!.type)
        scanner.setAcceptedDocumentTypes(listOf(DocumentType.DeDriverLicenseBack, DocumentType.DePassport))
        // With only other document types accepted, the NV21 form of the same image still returns a
        // result, but its document is null.
        assertNull(scanner.scanNv21(TestImages.nv21(card), 240, 180, shouldRecognize = true)!!.document)
        scanner.setAcceptedDocumentTypes(DocumentType.values().toList())
        // All types are accepted again, yet a required sharpness score of 1 is not met by this
        // image, so no document is returned.
        scanner.setAcceptedSharpnessScore(1f)
        assertNull(scanner.scanBitmap(card, true, 0)!!.document)
    }
}
