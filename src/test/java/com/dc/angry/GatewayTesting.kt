/*
 * Test helpers for the gateway test server (GatewayServerStandIn): start it together with the SDK,
 * poll for async results while running the Robolectric main looper, and read logged events back
 * from captured UploadEvents bodies.
 */
package com.dc.angry

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.facade.SDK
import com.dc.angry.stubs.gateway.GatewayServerStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the gateway stand-in and the SDK, as a game does. */
fun startWithGateway(): GatewayServerStandIn =
    GatewayServerStandIn.startOnce().also { SDK.getInstance().init(RuntimeEnvironment.getApplication()) }

fun waitFor(what: String, done: () -> Boolean) {
    // Polls every 20 ms for up to 20 s, idling the main looper each time so that callbacks posted
    // there run.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The events of every upload the stand-in got. */
fun GatewayServerStandIn.events(): List<JSONObject> =
    bodies("sdk/UploadEvents").flatMap { body -> JSON.parseObject(body).getJSONArray("events").map { it as JSONObject } }

/** What was logged as log(type, id, extra), one entry per event. */
fun GatewayServerStandIn.extras(type: String, id: String): List<Any?> =
    events().filter { it["event_type"] == type && it["event_id"] == id }.map { it.getJSONObject("extra").getJSONObject(type)[id] }
