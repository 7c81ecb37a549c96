/*
 * Builds the batch barcode scanner's settings by writing values into the inherited
 * barcodeCameraConfiguration map. Each value goes under the string key of a
 * BatchBarcodeScannerConfigurationParams constant. The typed setters are the single write path in
 * this class. modifyFromJsonConfiguration feeds parsed JSON fields into those setters, and the
 * companion fromJson parses one JSON string into both the common and the batch JSON models, then
 * applies both to a fresh instance. A later write to a key replaces an earlier one, so the order
 * of calls decides which value is kept.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration

import androidx.annotation.ColorInt
import io.gallero.sdk.ui.configuration.json.GsonHelper
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerJsonConfiguration

open class BatchBarcodeScannerConfiguration : BarcodeScannerConfiguration() {
    /**
     * Each setter stores its argument under the matching enum key and replaces any earlier value
     * for that key; nothing is checked here, so any string is stored as given.
     */
    fun setClearButtonTitle(clearButtonTitle: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.CLEAR_BUTTON_TITLE.key] =
            clearButtonTitle
    }

    fun setNoBarcodesTitle(noBarcodesTitle: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.NO_BARCODE_TITLE.key] =
            noBarcodesTitle
    }

    fun setSubmitButtonTitle(submitButtonTitle: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.SUBMIT_BUTTON_TITLE.key] =
            submitButtonTitle
    }

    fun setDetailsBackgroundColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.DETAILS_BACKGROUND_COLOR.key] =
            color
    }

    fun setDetailsPrimaryColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.DETAILS_PRIMARY_COLOR.key] =
            color
    }

    fun setDetailsActionColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.DETAILS_ACTION_COLOR.key] =
            color
    }

    fun setBarcodesCountText(placeholder: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT.key] =
            placeholder
    }

    fun setBarcodesCountTextColor(@ColorInt color: Int) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT_COLOR.key] =
            color
    }

    fun setFetchingStateText(text: String) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.FETCHING_STATE_TEXT.key] =
            text
    }

    /**
     * The value is stored as a Long, so code reading the map must expect a Long rather than an Int
     * under this key.
     */
    fun setSuccessfulDetectionInterval(mills: Long) {
        barcodeCameraConfiguration[BatchBarcodeScannerConfigurationParams.SUCCESSFUL_DETECTION_INTERVAL.key] =
            mills
    }

    /**
     * Copies only the non-null fields, so a field missing from the JSON leaves the current value
     * in place; colour fields pass through toSdk() before they are stored, and the top-bar
     * inactive colour goes to the inherited setter.
     */
    fun modifyFromJsonConfiguration(jsonConfig: BatchBarcodeScannerJsonConfiguration) {
        jsonConfig.barcodesCountText?.let { setBarcodesCountText(it) }
        jsonConfig.barcodesCountTextColor?.let { setBarcodesCountTextColor(it.toSdk()) }
        jsonConfig.clearButtonTitle?.let { setClearButtonTitle(it) }
        jsonConfig.detailsActionColor?.let { setDetailsActionColor(it.toSdk()) }
        jsonConfig.detailsBackgroundColor?.let { setDetailsBackgroundColor(it.toSdk()) }
        jsonConfig.detailsPrimaryColor?.let { setDetailsPrimaryColor(it.toSdk()) }
        jsonConfig.fetchingStateText?.let { setFetchingStateText(it) }
        jsonConfig.topBarButtonsInactiveColor?.let { setTopBarButtonsInactiveColor(it.toSdk()) }
        jsonConfig.noBarcodesTitle?.let { setNoBarcodesTitle(it) }
        jsonConfig.submitButtonTitle?.let { setSubmitButtonTitle(it) }
    }

    companion object {
        /**
         * Gson reads the same input twice, once per model, so one JSON object can hold both common
         * and batch fields; because the batch pass runs second, any key written by both passes
         * ends with the batch value.
         */
        fun fromJson(input: String): BatchBarcodeScannerConfiguration {
            val gson = GsonHelper.prepareGson()
            val barcodeJsonConfig = gson.fromJson(input, BarcodeScannerJsonConfiguration::class.java)
            val batchJsonConfig =
                gson.fromJson(input, BatchBarcodeScannerJsonConfiguration::class.java)
            val config = BatchBarcodeScannerConfiguration()
            // The common barcode settings are applied first, then the batch-specific ones.
            config.modifyFromJsonConfiguration(barcodeJsonConfig)
            config.modifyFromJsonConfiguration(batchJsonConfig)
            return config
        }
    }
}
