/*
 * Records analytics events and internal errors as EventLogBean records for the "angry_event"
 * store. log() writes each event into LocalStorage and, once the write succeeds, calls send() from
 * BaseLogger, which reaches storage and the uploader through repository and uploader. internal()
 * takes a different path: on the handler from UIHandler.sub() it builds one error record with heap
 * and memory-class figures. It then uploads that record straight through LogUploader, skipping
 * storage, and retries once if that fails.
 */
package com.dc.angry.plugin_log.log.logger

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_log.api.IRepository
import com.dc.angry.plugin_log.api.IUploader
import com.dc.angry.plugin_log.api.logger.IEventLogger
import com.dc.angry.plugin_log.utils.getISO8601Timestamp
import com.dc.angry.plugin_log.ext.runOn
import com.dc.angry.plugin_log.log.storage.LocalStorage
import com.dc.angry.plugin_log.log.LogUploader
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.log.Agl
import java.util.Date

class EventLogger(private val context: Context, isTest: Boolean?): BaseLogger<EventLogger.EventLogBean>(), IEventLogger {

    override val repository: IRepository
        get() = storage
    override val uploader: IUploader
        get() = localUploader

    override val storeName: String = "angry_event"

    /**
     * storeName is declared above, so it is already set when this initializer passes it to
     * LocalStorage; moving it below would hand over an unset value.
     */
    protected val storage = LocalStorage<EventLogBean>(storeName, context, EventLogBean::class.java)
    protected val localUploader = LogUploader<EventLogBean>(isTest)

    override fun internal(throwable: Throwable) {
        Tasker.empty<Unit>()
            .runOn(UIHandler.sub())
            .map {
                val runtime = Runtime.getRuntime()
                // Each probe falls back to -1 on any exception, and -1 then marks the value as
                // unknown in every later field.
                val maxMemoryBytes = runtime.runCatching {
                    maxMemory()
                }.getOrDefault(-1L)
                val usedMemoryBytes = runtime.runCatching {
                    totalMemory() - freeMemory()
                }.getOrDefault(-1L)
                // Free memory is computed only when both inputs are known; for example, a max of
                // 536870912 and a used amount of 134217728 give 402653184 bytes.
                val freeMemoryBytes = if (maxMemoryBytes != -1L && usedMemoryBytes != -1L) {
                    maxMemoryBytes - usedMemoryBytes
                } else -1L
                val activityManager: ActivityManager? = runCatching {
                    this.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                }.getOrNull()
                // memoryClass and largeMemoryClass are already in MiB; both are -1 when the
                // ActivityManager could not be obtained.
                val limitMemoryMiB = runCatching {
                    activityManager?.memoryClass ?: -1
                }.getOrDefault(-1)
                val largeMemoryMiB = runCatching {
                    activityManager?.largeMemoryClass ?: -1
                }.getOrDefault(-1)

                // This divides by 1048576, so 536870912 bytes becomes 512.0; the -1 sentinels are
                // checked before it is called, so they stay -1F instead of becoming a tiny
                // fraction.
                fun Long.toMiB(): Float = this / (1024F * 1024F)

                // throwable.message may be null, so the map can hold a null value.
                val errorInfo = mapOf(
                    "type" to "error",
                    "name" to throwable.javaClass.name,
                    "message" to throwable.message,
                    "stackTrace" to Log.getStackTraceString(throwable),
                    "maxMemoryBytes" to maxMemoryBytes,
                    "usedMemoryBytes" to usedMemoryBytes,
                    "freeMemoryBytes" to freeMemoryBytes,
                    "limitMemoryMiB" to limitMemoryMiB,
                    "largeMemoryMiB" to largeMemoryMiB,
                    "maxMemoryMiB" to (if (maxMemoryBytes != -1L)maxMemoryBytes.toMiB() else -1F),
                    "usedMemoryMiB" to (if (usedMemoryBytes != -1L)usedMemoryBytes.toMiB() else -1F),
                    "freeMemoryMiB" to (if (freeMemoryBytes != -1L)freeMemoryBytes.toMiB() else -1F),
                )

                EventLogBean(
                    event_time = getISO8601Timestamp(Date()),
                    event_type = "android_service",
                    event_id = "log_service",
                    extra = errorInfo
                )
            }
            .taskMap { bean ->
                Agl.e {
                    Tuple2(
                        "log_service_error: ${com.alibaba.fastjson.JSON.toJSONString(bean, true)}",
                        arrayOf<Any>()
                    )
                }
                // The single error record goes straight to the uploader under storeName and is not
                // written to storage first.
                localUploader.upload(storeName, listOf(bean), true)
            }
            .retryWhen { e, count ->
                if (count > 0) {
                    // For count 0 the handler yields success, which lets the chain run again; for
                    // any count above 0 it yields the error, so the record is tried at most twice
                    // before the failure's stack trace is printed.
                    Tasker.error(e)
                } else Tasker.success(Unit)
            }
            .await({}, Throwable::printStackTrace)
    }

    override fun log(eventType: String, eventId: String, extra: Any?) {
        // extra is nested as eventType then eventId; for example, log("login", "start", x) stores
        // {"login": {"start": x}}.
        storage
            .put(
                EventLogBean(
                    event_time = getISO8601Timestamp(Date()),
                    event_type = eventType,
                    event_id = eventId,
                    extra = mapOf(eventType to mapOf(eventId to extra))
                )
            ).let { Tasker.from(it) }
            .await({ send() }, { Agl.e { Tuple2(Log.getStackTraceString(it), arrayOf<Any>()) }})
    }

    /**
     * fastjson maps each field to the JSON key of the same name; extra is non-null, and log()
     * always fills it with a map.
     */
    data class EventLogBean @JSONCreator constructor(
        @JSONField(name = "event_time")
        val event_time: String,
        @JSONField(name = "event_type")
        val event_type: String,
        @JSONField(name = "event_id")
        val event_id: String,
        @JSONField(name = "extra")
        val extra: Any,
    )
}
