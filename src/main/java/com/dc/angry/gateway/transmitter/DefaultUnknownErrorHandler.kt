/*
 * A function object over Throwable. It logs only e.toString() at error level, with the format and
 * argument packed in a Tuple2.
 */
package com.dc.angry.gateway.transmitter

import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.utils.log.Agl

/** Logs a client failure that belongs to no request, such as an unreadable frame. */
class DefaultUnknownErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Agl.e { Tuple2("--SDK  网络--未知错误-- %s", arrayOf<Any>(e.toString())) }
    }
}
