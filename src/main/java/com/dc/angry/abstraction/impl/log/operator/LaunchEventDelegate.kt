/*
 * Both events carry only the context's package name, under the type "launch".
 */
package com.dc.angry.abstraction.impl.log.operator

import android.content.Context

/** The app's launch events. */
object LaunchEventDelegate {

    @JvmStatic
    fun recordAppLaunch(context: Context) = EventLog.log("launch", "app_launch", mapOf("package" to context.packageName))

    @JvmStatic
    fun recordAppVisible(context: Context) = EventLog.log("launch", "app_visible", mapOf("package" to context.packageName))
}
