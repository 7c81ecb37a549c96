package io.gallero.sdk.persistence.cleanup

import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPageFileStorage
import io.gallero.sdk.persistence.PageFileStorage

/** Removes what the SDK has stored: pages, draft pages and barcode images. */
class Cleaner(
    private val pageFileStorage: PageFileStorage,
    private val draftPageFileStorage: DraftPageFileStorage,
    private val barcodeFileStorage: BarcodeFileStorage
) {
    fun cleanUpStorage() {
        pageFileStorage.removeAll()
        draftPageFileStorage.removeAll()
        barcodeFileStorage.cleanupBarcodeImagesDirectory()
    }
}
