package io.gallero.sdk.ocr

/** The SDK's text recogniser, as the business-card processor's factory takes it (no member is called). */
interface OpticalCharacterRecognizer
