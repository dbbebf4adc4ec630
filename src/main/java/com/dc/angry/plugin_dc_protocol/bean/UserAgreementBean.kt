/*
 * Every field has a default, so a reply without "data" leaves data null.
 */
package com.dc.angry.plugin_dc_protocol.bean

/** The server's document reply, as fastjson reads it: {"data": {"content", "new_version"}}. */
class UserAgreementBean {
    var data: DataEntity? = null

    class DataEntity {
        var content: String = ""
        var new_version: String = ""
    }
}
