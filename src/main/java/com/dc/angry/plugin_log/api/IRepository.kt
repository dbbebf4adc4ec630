/*
 * BaseLogger.send reads getAll, uploads, then calls remove with exactly the keys it sent.
 */
package com.dc.angry.plugin_log.api

/** Where a logger keeps its beans until they are sent. */
interface IRepository {
    /** Every bean kept, by its key. */
    fun getAll(): Map<String, Any>

    fun remove(keys: Collection<String>)
}
