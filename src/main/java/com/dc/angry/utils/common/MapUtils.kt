/*
 * Bridges the SDK's ITask to coroutines by resuming with the task's value or its error.
 */
package com.dc.angry.utils.common

import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object MapUtils {
    /** Suspends until the task ends: returns its value or throws its error. */
    suspend fun <T> forTask(task: ITask<T>): T = suspendCoroutine { continuation ->
        Tasker.from(task).await({ continuation.resume(it) }, { continuation.resumeWithException(it) })
    }
}
