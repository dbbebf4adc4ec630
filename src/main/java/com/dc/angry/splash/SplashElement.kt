/*
 * Splash item read from JSON by fastjson: its media type, the seconds it holds before fading out,
 * its fade-in and fade-out seconds, and its resource file name.
 */
package com.dc.angry.splash

import com.alibaba.fastjson.annotation.JSONField

class SplashElement(
        @JSONField(name = "splash_type")
        var splash_type: String? = null,
        @JSONField(name = "duration")
        var duration: Float = 0.0f,

        @JSONField(name = "fadein_time")
        var fadein_time: Float = 0f,

        @JSONField(name = "fadeout_time")
        var fadeout_time: Float = 0f,
        @JSONField(name = "resource_name")
        var resource_name: String? = null)
