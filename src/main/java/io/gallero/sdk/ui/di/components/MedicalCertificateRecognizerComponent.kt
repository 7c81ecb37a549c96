package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.mc.MedicalCertificateRecognizerActivity

/** Injects the medical certificate screen (built as [DaggerMedicalCertificateRecognizerComponent]). */
interface MedicalCertificateRecognizerComponent {
    fun inject(medicalCertificateRecognizerActivity: MedicalCertificateRecognizerActivity)
}
