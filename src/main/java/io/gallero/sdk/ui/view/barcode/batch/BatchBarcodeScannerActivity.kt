/*
 * Declares the public batch barcode screen; the inherited internal base does the work, and this
 * class adds injection, its input and result types and the contract that builds them.
 * ResultContract hands its activity class to the shared contract, and instantiateResult maps the
 * parsed fields onto this screen's Result.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.annotation.SuppressLint
import android.os.Bundle
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.components.BatchBarcodeCameraComponent
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration

/** The batch barcode screen: it lists the scanned codes and returns them all when submitted. */
class BatchBarcodeScannerActivity : InternalBatchBarcodeScannerActivity() {

    override fun inject() {
        // Fills the injected fields before the base reads them.
        BatchBarcodeCameraComponent(sdkUIComponent).inject(this)
    }

    /**
     * The super call is reached through performOnCreate.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        performOnCreate(bundle)
    }

    /**
     * JvmOverloads lets Java callers leave out formattedDataMapper.
     */
    class InputParams @JvmOverloads constructor(
        override val configuration: BatchBarcodeScannerConfiguration,
        override val formattedDataMapper: Class<out FormattedBarcodeDataMapper>? = null
    ) : InternalInputParams

    /** The screen's result: the codes on RESULT_OK; 501 means a refused licence. */
    class Result(
        override val resultCode: Int,
        override val result: BarcodeScanningResult?,
        override val isCanceled: Boolean,
        override val isLicenseInvalid: Boolean,
        override val isTimeout: Boolean
    ) : InternalResult

    class ResultContract : InternalResultContract<InputParams, Result>(BatchBarcodeScannerActivity::class.java) {
        /**
         * Called by the shared contract to build this screen's own Result type.
         */
        override fun instantiateResult(resultCode: Int, result: BarcodeScanningResult?, isCanceled: Boolean,
            isLicenseInvalid: Boolean, isTimeout: Boolean) = Result(resultCode, result, isCanceled, isLicenseInvalid, isTimeout)
    }
}
