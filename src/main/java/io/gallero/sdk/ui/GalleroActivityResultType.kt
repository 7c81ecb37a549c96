package io.gallero.sdk.ui

import android.app.Activity

/** The result of a ready-to-use screen: its result code (OK, cancelled, 501 licence, 502 not initialised). */
interface GalleroActivityResult<T> {
    val resultCode: Int
    val result: T?
    val resultOk: Boolean get() = resultCode == Activity.RESULT_OK
    val isLicenseInvalid: Boolean get() = resultCode == 501
    val sdkIsNotInitialized: Boolean get() = resultCode == 502
}
