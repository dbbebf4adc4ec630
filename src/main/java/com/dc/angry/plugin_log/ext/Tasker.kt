package com.dc.angry.plugin_log.ext

import android.os.Handler
import com.dc.angry.base.task.Tasker

/** The steps after this one run on the handler's thread. */
fun <T> Tasker<T>.runOn(handler: Handler): Tasker<T> = runOnMainThread(handler)
