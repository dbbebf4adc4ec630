/*
 * Drains the repository one batch per send call; overlapping sends each take only keys not already
 * in flight.
 */
package com.dc.angry.plugin_log.log.logger

import android.util.Log
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_log.api.IRepository
import com.dc.angry.plugin_log.api.IUploader
import com.dc.angry.utils.log.Agl

/** Sends what the repository keeps for the store; what was sent is removed, what failed stays. */
abstract class BaseLogger<T> {
    abstract val repository: IRepository
    abstract val uploader: IUploader
    abstract val storeName: String

    /** The keys being uploaded now, which a send() started meanwhile leaves out. */
    private val sending = mutableSetOf<String>()

    fun send() {
        val beans = synchronized(sending) {
            // Snapshot and claim happen under one lock, so two sends never take the same key.
            repository.getAll().filterKeys { it !in sending }.also { sending += it.keys }
        }
        if (beans.isEmpty()) return
        fun done() = synchronized(sending) { sending -= beans.keys }
        Tasker.from(uploader.upload(storeName, beans.values.toList(), false)).await({
            // Removes only this batch's keys, so beans stored during the upload wait for the next
            // send.
            repository.remove(beans.keys)
            done()
        }, {
            // A failed batch is released but kept, so the next send retries it.
            done()
            Agl.e { Tuple2(Log.getStackTraceString(it), arrayOf<Any>()) }
        })
    }
}
