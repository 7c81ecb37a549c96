/*
 * Lists the barcode document formats and gives each a string id through getStringId; allValues
 * returns a new array of all nine constants in declaration order.
 */
package io.gallero.sdk.barcode.entity;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public enum BarcodeDocumentFormat {
    AAMVA,
    BOARDING_PASS,
    DE_MEDICAL_PLAN,
    MEDICAL_CERTIFICATE,
    ID_CARD_PDF_417,
    SEPA,
    SWISS_QR,
    GS1,
    VCARD;

    @NotNull
    public final String getStringId() {
        // Some ids differ from the constant names: for example, MEDICAL_CERTIFICATE yields
        // "DisabilityCertificate" and ID_CARD_PDF_417 yields "IDCardPDF417". Renaming a constant
        // therefore does not change its id.
        switch (this) {
            case AAMVA:
                return "AAMVA";
            case BOARDING_PASS:
                return "BoardingPass";
            case DE_MEDICAL_PLAN:
                return "DEMedicalPlan";
            case MEDICAL_CERTIFICATE:
                return "DisabilityCertificate";
            case ID_CARD_PDF_417:
                return "IDCardPDF417";
            case SEPA:
                return "SEPA";
            case SWISS_QR:
                return "SwissQR";
            case GS1:
                return "GS1";
            case VCARD:
                return "VCard";
            // Every constant has a case above, so this branch is reached only if a constant is
            // added without its own case.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final BarcodeDocumentFormat[] allValues() {
        return new BarcodeDocumentFormat[]{AAMVA, BOARDING_PASS, DE_MEDICAL_PLAN, MEDICAL_CERTIFICATE, ID_CARD_PDF_417, SEPA, SWISS_QR, GS1, VCARD};
    }
}
