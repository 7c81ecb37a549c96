/*
 * Feeds MRZ text straight to MRZScanner.recognizeMRZText and checks the layout it detects, the
 * fields it parses and its check digits. The cases are a two-line passport zone with a noise line
 * above and a stray space, the same zone with one changed document number character, a three-line
 * ID card zone, and a single cut-off line.
 */
package io.gallero.sdk.mrzscanner

import io.gallero.mrzscanner.model.MRZDocumentType
import io.gallero.mrzscanner.model.MRZFieldName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MrzRulesTest {
    /**
     * Two lines in the passport layout, joined by a newline.
     */
    private val td3 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10"

    @Test
    fun passportFieldsAsTheNfcKeyReadsThem() {
        // The noise line before the zone and the space added inside the name field do not stop
        // recognition.
        val r = MRZScanner().recognizeMRZText("noise above\n" + td3.replace("<<ANNA", "<< ANNA"))
        assertTrue(r.recognitionSuccessful)
        assertEquals(MRZDocumentType.Passport, r.documentType)
        assertEquals("L898902C3", r.field(MRZFieldName.DocumentCode))
        // Dates come back as two-digit day, month and year separated by dots.
        assertEquals("12.08.74", r.field(MRZFieldName.DateOfBirth))
        assertEquals("15.04.12", r.field(MRZFieldName.DateOfExpiry))
        assertEquals("ERIKSSON", r.field(MRZFieldName.Surname))
        assertEquals("ANNA MARIA", r.field(MRZFieldName.GivenNames))
        assertTrue(r.checkDigits.all { it.successfullyValidated })
    }

    @Test
    fun aMisreadCharacterFailsItsCheckDigitAndTheComposite() {
        // Changing one document number character still yields a recognised zone, but exactly two
        // checks fail, in this order: the document number's and one with no field type.
        val r = MRZScanner().recognizeMRZText(td3.replace("L898902C3", "L898902C8"))
        assertTrue(r.recognitionSuccessful)
        assertEquals(listOf(MRZFieldName.DocumentCode, null), r.checkDigits.filter { !it.successfullyValidated }.map { it.type })
    }

    @Test
    fun idCardLayoutAndUnreadableText() {
        // Three lines in the ID card layout; its document number field is read from the first
        // line.
        val td1 = "I<UTOD231458907<<<<<<<<<<<<<<<\n7408122F1204159UTO<<<<<<<<<<<6\nERIKSSON<<ANNA<MARIA<<<<<<<<<<"
        val r = MRZScanner().recognizeMRZText(td1)
        assertEquals(MRZDocumentType.IDCard, r.documentType)
        assertEquals("D23145890", r.field(MRZFieldName.DocumentCode))
        assertTrue(r.checkDigits.all { it.successfullyValidated })
        // A single incomplete line is not recognised.
        assertFalse(MRZScanner().recognizeMRZText("P<UTOERIKSSON<<ANNA").recognitionSuccessful)
    }
}
