package com.dc.angry.abstraction.impl.log.operator

import android.content.Context
import com.dc.angry.abstraction.impl.log.AKLogger

/** The app's launch events. */
object LaunchEventDelegate {

    @JvmStatic
    fun recordAppLaunch(context: Context) = AKLogger.info("app launch ${context.packageName}")

    @JvmStatic
    fun recordAppVisible(context: Context) = AKLogger.info("app visible ${context.packageName}")
}
