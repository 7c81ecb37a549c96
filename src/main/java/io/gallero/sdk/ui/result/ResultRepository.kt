package io.gallero.sdk.ui.result

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Keeps screen results (too large for an Intent) by id until the host reads them. */
interface ResultRepository<T> {
    fun putResult(result: T): String
    fun getResult(id: String): T?
}

/** Results kept in memory, each under a new random id. */
class MemoryResultRepository : ResultRepository<Any> {
    private val results = ConcurrentHashMap<String, Any>()
    override fun putResult(result: Any): String = UUID.randomUUID().toString().also { results[it] = result }
    override fun getResult(id: String): Any? = results.remove(id)
}
