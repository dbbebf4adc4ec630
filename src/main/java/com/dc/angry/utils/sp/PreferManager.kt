/*
 * Wraps two named SharedPreferences files behind Store and picks the typed getter or putter from
 * the runtime type of the value. The top-level get and set use the default store, and DeviceUtil
 * keeps its id in the device store.
 */
package com.dc.angry.utils.sp

import android.content.Context
import android.content.SharedPreferences
import com.dc.angry.utils.common.Utils

/** SharedPreferences stores: the default one, and one for the device's values. */
object PreferManager {

    class Store(private val name: String) {
        /**
         * Looked up from the Utils application on every access, so Utils.init must have run;
         * Android returns the same instance for the same name.
         */
        private val prefs: SharedPreferences
            get() = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

        /** The stored value, read as the type of the default; the default when none is stored. */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(key: String, def: T): T = when (def) {
            is Boolean -> prefs.getBoolean(key, def)
            is Int -> prefs.getInt(key, def)
            is Long -> prefs.getLong(key, def)
            is Float -> prefs.getFloat(key, def)
            else -> prefs.getString(key, def as String?)
        } as T

        /**
         * null removes the key and a set stores its items as strings; any other object is stored
         * as its toString, so it reads back only as a String.
         */
        fun set(key: String, value: Any?) {
            val editor = prefs.edit()
            when (value) {
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> editor.putStringSet(key, value.mapTo(HashSet()) { it.toString() })
                else -> editor.putString(key, value.toString())
            }
            // apply writes to disk in the background, while the new value is visible to readers at
            // once.
            editor.apply()
        }

        /** Removes the key and gives what it held, or the default. */
        fun remove(key: String, def: String?): String? {
            // Reads the value as a String, so a key that holds another type makes getString throw
            // ClassCastException.
            val old = prefs.getString(key, def)
            prefs.edit().remove(key).apply()
            return old
        }
    }

    /**
     * Both stores are made eagerly but touch SharedPreferences only on first access.
     */
    private val defaultStore = Store("angry_default")
    private val deviceStore = Store("angry_device")

    @JvmStatic
    fun useDefault(): Store = defaultStore

    @JvmStatic
    fun useDevice(): Store = deviceStore

    /**
     * The default's runtime type picks the reader: get("n", 0) reads an Int, and a null or String
     * default reads a String.
     */
    @JvmStatic
    fun <T> get(key: String, def: T): T = defaultStore.get(key, def)

    @JvmStatic
    fun set(key: String, value: Any?) = defaultStore.set(key, value)
}
