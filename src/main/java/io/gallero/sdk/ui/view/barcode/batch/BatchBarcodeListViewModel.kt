/*
 * Exposes the scanning session's barcodes to the batch list, filtered by an optional caller
 * filter, and turns list growth and submit clicks into navigation events. The session is the only
 * store; clearing and submitting both act on it directly.
 */
package io.gallero.sdk.ui.view.barcode.batch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.BatchBarcodeNavEvent
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The batch list: the session's barcodes (through the filter), NewBarcodesProcessed as it grows, and the finish. */
class BatchBarcodeListViewModel(private val session: BarcodeScanningSession) : ViewModel(), Router by RouterImpl() {
    private var barcodeFilter: IBarcodeFilter? = null

    /**
     * The filter is applied per emission, so a new filter shows only after the session changes.
     */
    val barcodes: Flow<List<BarcodeItem>> = session.barcodes.map { filtered(it) }

    init {
        viewModelScope.launch {
            var count = 0
            // Growth is judged on the unfiltered list. Example: 0 to 2 emits, a clear to 0 emits
            // nothing, then 0 to 1 emits again.
            session.barcodes.collect {
                if (it.size > count) navigate(BatchBarcodeNavEvent.NewBarcodesProcessed)
                count = it.size
            }
        }
    }

    fun setBarcodeFilter(filter: IBarcodeFilter) {
        barcodeFilter = filter
    }

    fun onClearClicked() = session.clear()

    /**
     * Takes the current value, filtered, rather than the last rendered list.
     */
    fun onSubmitClicked() = navigate(BatchBarcodeNavEvent.BarcodesScanFinished(filtered(session.barcodes.value)))

    /** Force-closed with the result kept: finish with the list as it is. */
    fun onFinishCurrentState() = onSubmitClicked()

    /**
     * Without a filter every barcode passes.
     */
    private fun filtered(items: List<BarcodeItem>) = barcodeFilter.let { f -> if (f == null) items else items.filter(f::acceptsBarcode) }
}
