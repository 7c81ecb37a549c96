package io.gallero.sdk.ui.view.barcode

import io.gallero.sdk.barcode.entity.BarcodeItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The barcodes found in one screen's session, each (format, text) once, in the order found. */
class BarcodeScanningSession {
    private val found = MutableStateFlow<List<BarcodeItem>>(emptyList())
    val barcodes: StateFlow<List<BarcodeItem>> = found

    /** Adds the new ones among [items]; returns how many were new. */
    @Synchronized
    fun add(items: List<BarcodeItem>): Int {
        val known = found.value.map { it.barcodeFormat to it.text }.toSet()
        val added = items.filter { (it.barcodeFormat to it.text) !in known }.distinctBy { it.barcodeFormat to it.text }
        if (added.isNotEmpty()) found.value = found.value + added
        return added.size
    }

    @Synchronized
    fun clear() {
        found.value = emptyList()
    }
}
