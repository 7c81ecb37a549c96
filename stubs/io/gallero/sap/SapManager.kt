// Stand-in for the SDK's licence manager (the SDK Access Protector, a licence server/check that is not
// available here). Its check always refuses: no key, setting or call makes it pass.
package io.gallero.sap

/** The features a licence may cover, as the SDK's callers name them. */
enum class SdkFeature { NoSdkFeature, MRZRecognition, Barcode, MedicalCertRecognition, PayformDetection, OCR, Check }

/** The outcome of the last licence check. */
class LicenseStatus(val isValid: Boolean, val licenseStatusMessage: String)

/** Licence check: every feature is refused. */
class SapManager {
    @Volatile
    var licenseStatus: LicenseStatus = LicenseStatus(false, NO_LICENSE)
        private set

    fun checkLicenseStatus(feature: SdkFeature): Boolean {
        licenseStatus = LicenseStatus(false, "$NO_LICENSE ($feature)")
        return false
    }

    companion object {
        const val NO_LICENSE = "No valid licence: the licence check refused."
    }
}

/** The process-wide licence manager. */
object SapSingleton {
    private val manager by lazy { SapManager() }

    @JvmStatic
    fun getInstance(): SapManager = manager
}
