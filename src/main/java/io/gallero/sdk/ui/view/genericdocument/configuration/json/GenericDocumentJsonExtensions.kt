/*
 * Converts the JSON configuration values for document type and field display state into the SDK's
 * entity types. Each `when` has no `else`, so a new JSON constant will not compile until it is
 * mapped here.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration.json

import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.RootDocumentType

/**
 * Each JSON document type maps to the root document type of the same name, with no default
 * fallback.
 */
fun JsonGenericDocumentType.toSdk(): RootDocumentType =
    when (this) {
        JsonGenericDocumentType.DeIdCardFront -> RootDocumentType.DeIdCardFront
        JsonGenericDocumentType.DeIdCardBack -> RootDocumentType.DeIdCardBack
        JsonGenericDocumentType.DePassport -> RootDocumentType.DePassport
        JsonGenericDocumentType.DeDriverLicenseFront -> RootDocumentType.DeDriverLicenseFront
        JsonGenericDocumentType.DeDriverLicenseBack -> RootDocumentType.DeDriverLicenseBack
    }

/**
 * Each display state maps one-to-one by name, so visibility rules carry over unchanged.
 */
fun JsonFieldDisplayState.toSdk(): FieldProperties.DisplayState =
    when (this) {
        JsonFieldDisplayState.Hidden -> FieldProperties.DisplayState.Hidden
        JsonFieldDisplayState.VisibleIfNotEmpty -> FieldProperties.DisplayState.VisibleIfNotEmpty
        JsonFieldDisplayState.AlwaysVisible -> FieldProperties.DisplayState.AlwaysVisible
    }
