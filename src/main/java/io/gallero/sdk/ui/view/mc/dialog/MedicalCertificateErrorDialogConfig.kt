package io.gallero.sdk.ui.view.mc.dialog

import android.graphics.Color

/** The dialog shown when a captured picture holds no certificate. */
class MedicalCertificateErrorDialogConfig(
    var accentColor: Int = Color.parseColor("#FF2196F3"),
    var buttonFilled: Boolean = false,
    var filledButtonTextColor: Int = Color.WHITE,
    var dialogTitle: String = "",
    var dialogMessage: String = "",
    var okButtonText: String = ""
)
