/*
 * Store "event" uses the preferences file "angry_log_event"; getAll reads every entry back as
 * clazz.
 */
package com.dc.angry.plugin_log.log.storage

import android.content.Context
import com.alibaba.fastjson.JSON
import com.dc.angry.base.task.ITask
import com.dc.angry.plugin_log.api.IRepository
import java.util.UUID

/** Keeps the beans of one store as JSON in its own preferences file, each under a key of its own. */
class LocalStorage<T : Any>(name: String, context: Context, private val clazz: Class<T>) : IRepository {
    private val prefs = context.getSharedPreferences("angry_log_$name", Context.MODE_PRIVATE)

    /**
     * Each bean gets a fresh random key, so two equal beans are kept as two entries; commit writes
     * before the task succeeds.
     */
    fun put(bean: T): ITask<Unit> = ITask { await ->
        prefs.edit().putString(UUID.randomUUID().toString(), JSON.toJSONString(bean)).commit()
        await.onSuccess(Unit)
    }

    /**
     * The String cast holds as long as only put writes this file.
     */
    override fun getAll(): Map<String, Any> = prefs.all.mapValues { JSON.parseObject(it.value as String, clazz) }

    override fun remove(keys: Collection<String>) {
        prefs.edit().apply { keys.forEach { remove(it) } }.commit()
    }
}
