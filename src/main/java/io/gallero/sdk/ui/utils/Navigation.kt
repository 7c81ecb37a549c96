package io.gallero.sdk.ui.utils

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** A one-shot navigation event from a view model to its screen. */
interface Event

/** Events every screen handles. */
sealed class CommonNavigationEvent : Event {
    object Cancel : CommonNavigationEvent()
    object InvalidLicense : CommonNavigationEvent()
}

/** Sends navigation events; each is delivered once to the collector of [navEvents]. */
interface Router {
    val navEvents: Flow<Event>
    fun navigate(event: Event)
}

class RouterImpl : Router {
    private val channel = Channel<Event>(Channel.UNLIMITED)
    override val navEvents: Flow<Event> = channel.receiveAsFlow()
    override fun navigate(event: Event) {
        channel.trySend(event)
    }
}
