package io.gallero.sdk.ui.view.barcode.batch

/** A screen result that tells a plain cancel and a cancel by timeout apart. */
interface AutoCancellableResult {
    val isCanceled: Boolean
    val isTimeout: Boolean
}
