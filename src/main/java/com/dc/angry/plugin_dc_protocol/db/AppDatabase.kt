/*
 * Keeps fetched documents in SQLite behind one process-wide helper, keyed by language_and_code,
 * with AgreementDao reading a row into a ProtocolBean and saving one back. getInstance(context)
 * must run first: the no-argument getInstance throws NullPointerException while instance is null.
 * Saving under an existing key overwrites that row, so only the latest version of each document
 * stays.
 */
package com.dc.angry.plugin_dc_protocol.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dc.angry.plugin_dc_protocol.bean.ProtocolBean

/** The documents shown so far, one row per language + doc type. */
class AppDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "dc_protocol.db", null, 1) {

    /**
     * Building the DAO opens nothing; the file is opened on the first readableDatabase or
     * writableDatabase call.
     */
    val agreementDao = AgreementDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        // language_and_code is the primary key, which is what makes insert's CONFLICT_REPLACE
        // overwrite a row instead of adding one.
        db.execSQL("CREATE TABLE $TABLE (language_and_code TEXT PRIMARY KEY NOT NULL, language TEXT, content TEXT, doc_type TEXT, version TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    class AgreementDao internal constructor(private val helper: SQLiteOpenHelper) {

        fun getAgreementByLanguage(languageAndCode: String): ProtocolBean? =
            helper.readableDatabase.query(TABLE, null, "language_and_code = ?", arrayOf(languageAndCode), null, null, null).use {
                // No row: returns null from the whole function, and use still closes the cursor.
                if (!it.moveToFirst()) return null
                ProtocolBean().apply {
                    this.languageAndCode = languageAndCode
                    // These non-null fields rely on insert always writing these columns as
                    // non-null strings.
                    language = it.getString(it.getColumnIndexOrThrow("language"))
                    content = it.getString(it.getColumnIndexOrThrow("content"))
                    docType = it.getString(it.getColumnIndexOrThrow("doc_type"))
                    version = it.getString(it.getColumnIndexOrThrow("version"))
                }
            }

        /** A row with the same key is replaced. */
        fun insert(bean: ProtocolBean) {
            val values = ContentValues()
            values.put("language_and_code", bean.languageAndCode)
            values.put("language", bean.language)
            values.put("content", bean.content)
            values.put("doc_type", bean.docType)
            values.put("version", bean.version)
            // Example: saving "enprivacy_policy" twice leaves one row holding the second save's
            // content and version.
            helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    companion object {
        private const val TABLE = "agreement"

        /**
         * Volatile so the lock-free getInstance() sees what the synchronized getInstance(context)
         * wrote.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /** Opens the database on the first call; later calls give the same one. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppDatabase =
            instance ?: AppDatabase(context.applicationContext).also { instance = it }

        /** The database opened by getInstance(context). */
        @JvmStatic
        fun getInstance(): AppDatabase = instance!!
    }
}
