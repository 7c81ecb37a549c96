package io.gallero.sdk.ui.result

/** Keeps screen results (too large for an Intent) by id until the host reads them. */
interface ResultRepository<T> {
    fun putResult(result: T): String
    fun getResult(id: String): T?
}
