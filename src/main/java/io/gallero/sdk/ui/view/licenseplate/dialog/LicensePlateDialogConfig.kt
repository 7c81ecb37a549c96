/*
 * Collects the optional texts and colours of the licence plate confirmation dialog in one
 * Serializable object whose properties anyone can read but only its own setX methods can write.
 */
package io.gallero.sdk.ui.view.licenseplate.dialog

import java.io.Serializable

/** Texts and colours of the licence plate confirmation dialog; null keeps the default. */
class LicensePlateDialogConfig : Serializable {
    /**
     * Every setter takes a non-null value, so a field once set stays non-null for the life of the
     * object.
     */
    var dialogTitle: String? = null; private set
    var dialogMessage: String? = null; private set
    var confirmButtonText: String? = null; private set
    var retryButtonText: String? = null; private set
    var accentColor: Int? = null; private set
    var buttonFilled: Boolean = false; private set
    var filledButtonTextColor: Int? = null; private set

    fun setDialogTitle(title: String) { dialogTitle = title }
    fun setDialogMessage(message: String) { dialogMessage = message }
    fun setConfirmButtonText(text: String) { confirmButtonText = text }
    fun setRetryButtonText(text: String) { retryButtonText = text }
    fun setAccentColor(color: Int) { accentColor = color }
    fun setButtonFilled(filled: Boolean) { buttonFilled = filled }
    fun setFilledButtonTextColor(color: Int) { filledButtonTextColor = color }
}
