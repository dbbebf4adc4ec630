/*
 * BaseLogger.send calls it with one snapshot's beans and flag false.
 */
package com.dc.angry.plugin_log.api

import com.dc.angry.base.task.ITask

/** Sends a store's beans; the task succeeds when the server took them. */
interface IUploader {
    fun upload(storeName: String, beans: List<*>, flag: Boolean): ITask<*>
}
