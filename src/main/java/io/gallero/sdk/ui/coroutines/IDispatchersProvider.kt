/*
 * Supplies the dispatchers that view models use; DispatchersProvider runs main work on
 * Dispatchers.Main and background work on the shared Dispatchers.Default pool.
 */
package io.gallero.sdk.ui.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers of the screens' view models. */
interface IDispatchersProvider {
    val main: CoroutineDispatcher
    val background: CoroutineDispatcher
}

class DispatchersProvider : IDispatchersProvider {
    override val main: CoroutineDispatcher = Dispatchers.Main
    override val background: CoroutineDispatcher = Dispatchers.Default
}
