package io.gallero.barcodescanner.model.swissqr

/** Versions of the Swiss QR bill. */
enum class SwissQRVersion { V2_0, V2_1, V2_2 }

/** The fields of a Swiss QR bill. */
enum class SwissQRDocumentFieldType {
    QRType, Version, CodingType, IBAN, CreditorAddressType, CreditorName, CreditorStreet, CreditorBuildingNumber,
    CreditorPostalCode, CreditorCity, CreditorCountry, Amount, Currency, DebtorAddressType, DebtorName, DebtorStreet,
    DebtorBuildingNumber, DebtorPostalCode, DebtorCity, DebtorCountry, ReferenceType, Reference, UnstructuredMessage,
    Trailer, BillInformation, AlternativeScheme1, AlternativeScheme2
}
