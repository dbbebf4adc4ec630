/*
 * Checks the log plugin end to end against the gateway server from startWithGateway, which all
 * tests here share. Events from SDK delegates, EventLogger's store and retry, where the event
 * payload goes, internal error reports and crash dumps must all show up in the bodies the server
 * received. server.extras and server.events read those bodies, and waitFor polls a condition until
 * it holds. A failure set with failWith lasts until it is cleared, so clear runs after every test.
 */
package com.dc.angry.plugin_log

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.abs.exception.CrashLogAdditive
import com.dc.angry.abstraction.impl.log.operator.AdEventDelegate
import com.dc.angry.abstraction.impl.log.operator.LaunchEventDelegate
import com.dc.angry.abstraction.impl.log.operator.LoginEventDelegate
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IEngineLogService
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.internal.IPackageInnerService
import com.dc.angry.events
import com.dc.angry.extras
import com.dc.angry.facade.SDK
import com.dc.angry.inner.service.external.PackageService
import com.dc.angry.plugin_log.log.logger.EventLogger
import com.dc.angry.startWithGateway
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = startWithGateway()

    @After
    fun clear() = server.clearFailures()

    @Test
    fun sdkEventsReachTheEventLog() {
        // onResume is expected to produce the init/init_finish event checked below, next to the
        // three delegate calls.
        SDK.getInstance().onResume()
        LaunchEventDelegate.recordAppLaunch(app)
        AdEventDelegate.logAdPlayStart("ref-7")
        LoginEventDelegate.logLoginThirdSuccess("uid-7")
        // The four events may arrive in separate uploads and in any order, so one condition polls
        // for all of them together.
        waitFor("sdk events") {
            server.extras("init", "init_finish").isNotEmpty() && server.extras("launch", "app_launch").isNotEmpty() &&
                server.extras("ad", "play_start").any { it.toString().contains("ref-7") } &&
                server.extras("login", "third_success").any { it.toString().contains("uid-7") }
        }
    }

    @Test
    fun sentEventsLeaveTheStoreAndFailedOnesStay() {
        val logger = EventLogger(app, null)
        // EventLogger is expected to keep unsent events in this SharedPreferences file. kept
        // counts the stored entries whose text mentions the given event name.
        val store = app.getSharedPreferences("angry_log_angry_event", Context.MODE_PRIVATE)
        fun kept(id: String) = store.all.values.count { it.toString().contains(id) }
        server.failWith("sdk/UploadEvents", 500)
        logger.log("test", "first", mapOf("n" to 1))
        waitFor("failed send") { server.bodies("sdk/UploadEvents").any { it.contains("first") } }
        // The sleep lets the logger handle the 500 answer. The event must still be stored once
        // afterwards, neither dropped nor stored twice.
        Thread.sleep(300)
        assertEquals(1, kept("first"))

        server.clearFailures()
        logger.log("test", "second", mapOf("n" to 2))
        // send runs on every poll to push what is stored, so "first", kept after its failed try,
        // goes out along with "second". The loop ends only when the store holds neither.
        waitFor("both sent") { logger.send(); kept("first") + kept("second") == 0 }
        // distinct lets an event be received more than once, but each event must carry exactly its
        // own extras.
        assertEquals(listOf(mapOf("n" to 1)), server.extras("test", "first").distinct())
        assertEquals(listOf(mapOf("n" to 2)), server.extras("test", "second").distinct())
    }

    /** Loads the registered PackageService with the shipped section, is_event_payload_header set as given. */
    @Suppress("UNCHECKED_CAST")
    private fun loadPackageService(header: Boolean) {
        // The section comes from the shipped config, so only the header flag differs from normal.
        // It is serialized again and parsed into PackageService's nested Config class, found by
        // name, because onServiceLoad takes that type.
        val section = JSON.parseObject(DeviceUtil.readAssets(app, "services/config.json")).getJSONObject("PackageService")
        section["is_event_payload_header"] = header
        (SDK.getInstance().getService(IPackageInnerService::class.java, "") as IServiceLifecycle<Any?>)
            .onServiceLoad(JSON.parseObject(section.toJSONString(), Class.forName(PackageService::class.java.name + "\$Config")))
    }

    @Test
    fun uploadsCarryTheEventPayloadInEachEventOrOnceAsAHeader() {
        val pkg = SDK.getInstance().getService(IPackageService::class.java, "")
        // With the header flag off, this payload plus the log_env set next must appear inside each
        // uploaded event.
        pkg.setEventPayload(mapOf("guild" to "wasps"))
        pkg.setLogEnv("UAT")
        val logger = EventLogger(app, null)
        try {
            logger.log("test", "payload-7", null)
            waitFor("payload in the event") {
                server.events().any { it["event_id"] == "payload-7" && it.getJSONObject("payload")?.let { p -> p["guild"] == "wasps" && p["log_env"] == "UAT" } == true }
            }
            // Once the flag is on, the payload must sit once at the top of the upload body, and no
            // event in its events array may carry its own.
            loadPackageService(header = true)
            logger.log("test", "header-7", null)
            waitFor("payload beside the events") {
                server.bodies("sdk/UploadEvents").map { JSON.parseObject(it) }.any { body ->
                    body.toString().contains("header-7") && body.getJSONObject("payload")?.get("guild") == "wasps" &&
                        body.getJSONArray("events").all { (it as JSONObject)["payload"] == null }
                }
            }
        } finally {
            // Restored in finally, so later tests get payloads inside each event again and no
            // leftover guild entry.
            loadPackageService(header = false)
            pkg.cleanEventPayload()
        }
    }

    @Test
    fun internalErrorIsUploadedAtOnceAndRetriedOnce() {
        server.failWith("sdk/UploadEvents", 500)
        // internal is expected to upload at once, with no call to send. While every upload fails,
        // it must be tried exactly twice.
        EventLogger(app, null).internal(IllegalStateException("internal-7"))
        fun reports() = server.events().filter { it["event_id"] == "log_service" && it.toString().contains("internal-7") }
        waitFor("two tries") { reports().size == 2 }
        // Waiting after the second try confirms that no third try follows.
        Thread.sleep(500)
        assertEquals(2, reports().size)
        // The report must include memory figures and a payload that holds log_env.
        assertTrue(reports()[0].toString().contains("usedMemoryBytes"))
        assertTrue(reports()[0].getJSONObject("payload").containsKey("log_env"))
    }

    @Test
    fun engineExceptionPutsCustomKeysBeforeTheStack() {
        val engineLog = SDK.getInstance().getService(IEngineLogService::class.java, "")
        // Custom keys are expected as "key: value" lines ahead of the stack text. The regex needs
        // the "scene: battle" line, a newline, and later the given frame.
        engineLog.addStackCustomKey("scene", "battle")
        engineLog.logException("at Engine.tick(engine-7)")
        waitFor("engine crash") {
            server.extras("crash", "engine").any { it.toString().matches(Regex("(?s).*scene: battle\n.*at Engine.tick\\(engine-7\\)")) }
        }
    }

    @Test
    fun uncaughtExceptionIsDumpedAndReachesThePreviousHandler() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val reached = mutableListOf<Throwable>()
        try {
            // A recording handler goes in first, so inject has a previous handler to pass the
            // crash on to. The crash must reach it exactly once.
            Thread.setDefaultUncaughtExceptionHandler { _, e -> reached.add(e) }
            CrashLogAdditive.getInstance().inject()
            val crash = IllegalStateException("uncaught-7")
            // join waits for the thread to die, so the handlers have run before the check.
            Thread { throw crash }.apply { start(); join() }
            assertEquals(listOf<Throwable>(crash), reached)
        } finally {
            // The original handler is put back even when an assert above fails.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        // The dump only has to reach the server at some point, so it is polled after the handler
        // has been restored.
        waitFor("java crash") { server.extras("crash", "java").any { it.toString().contains("uncaught-7") } }
    }
}
