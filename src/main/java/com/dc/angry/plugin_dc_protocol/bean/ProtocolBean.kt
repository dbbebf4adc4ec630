/*
 * Carries one document between the fetch code and AppDatabase, which stores every field except
 * errorInfo and isUpdateFlag.
 */
package com.dc.angry.plugin_dc_protocol.bean

/**
 * A stored document, keyed by language + docType (e.g. "enprivacy_policy"), and the result of a
 * fetch: a failed fetch carries errorInfo instead of content.
 */
class ProtocolBean {
    var languageAndCode: String = ""
    var language: String = ""
    var content: String = ""
    var docType: String = ""
    var version: String = ""
    var errorInfo: String? = null
    /**
     * getAgreementByLanguage leaves it false.
     */
    var isUpdateFlag: Boolean = false
}
