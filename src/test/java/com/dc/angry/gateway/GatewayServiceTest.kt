/*
 * Exercises the gateway stack against a local server started by GatewayServerStandIn. It covers
 * request distribution and failure status codes, the heartbeat monitor, NClient connect and
 * request timeouts, frame parsing in SClientExecutor, the package service's initialization chains
 * and their error codes, and the stored region record. The get and error helpers turn an ITask
 * into a blocking wait with a 5-second limit. Every transmitter made here is recorded in opened,
 * so tearDown can shut it down and reset the heartbeat interval and GatewayOptions for the next
 * test.
 */
package com.dc.angry.gateway

import android.content.Context
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.gateway.ping.PingResult
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayEx
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRequestInfo
import com.dc.angry.api.gateway.IBaseGatewayService.RegionInfo
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.internal.IGatewayInnerService
import com.dc.angry.api.service.internal.IPackageInnerService
import com.dc.angry.api.service.internal.IPackageInnerService.PackageEx
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.angry.gateway.region.GatewayOptions
import com.dc.angry.gateway.region.GatewayRegionInfoManager
import com.dc.angry.gateway.transmitter.TcpNClientTransmitter
import com.dc.angry.s_client.SClientExecutor
import com.dc.angry.sdk_client.GatewayProtobuf.GatewayData
import com.dc.angry.sdk_client.NException
import com.dc.angry.sdk_client.callback.INConnectCallback
import com.dc.angry.sdk_client.client.IClientReceiver
import com.dc.angry.sdk_client.client.NClient
import com.dc.angry.sdk_client.config.HeartbeatConfig
import com.dc.angry.stubs.gateway.GatewayServerStandIn
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.utils.common.Utils
import com.dc.angry.utils.sp.PreferManager
import com.lanridor.socketclient.api.IMissingPacket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Waits for the task's value; its error is thrown as the cause of an ExecutionException. */
private fun <T> ITask<T>.get(): T? {
    // The future bridges the callback-style await to a blocking call: onSuccess completes it, and
    // onError completes it exceptionally, so future.get wraps the error in an ExecutionException.
    val future = CompletableFuture<T?>()
    await(object : IAwait<T> {
        override fun onSuccess(t: T?) { future.complete(t) }
        override fun onError(e: Throwable) { future.completeExceptionally(e) }
    })
    // A task that never answers fails the test with a TimeoutException after 5 seconds instead of
    // hanging it.
    return future.get(5, TimeUnit.SECONDS)
}

/**
 * Expects failure. A success throws an AssertionError naming the value, which is not an
 * ExecutionException and so escapes the catch. A failure yields the task's own error, taken from
 * the cause.
 */
private fun <T> ITask<T>.error(): Throwable = try {
    throw AssertionError("succeeded with ${get()}")
} catch (e: ExecutionException) {
    e.cause!!
}

@RunWith(RobolectricTestRunner::class)
class GatewayServiceTest {
    private val sdk = SDK.getInstance()
    private lateinit var standIn: GatewayServerStandIn
    private lateinit var port: String
    private val opened = mutableListOf<TcpNClientTransmitter>()

    @Before
    fun setUp() {
        // startOnce is called before every test. The initialization test stops the server and
        // calls it again in its finally block, so the next test still has a server.
        standIn = GatewayServerStandIn.startOnce()
        sdk.init(RuntimeEnvironment.getApplication())
        // Reads the gateway port from the config asset, so the transmitters made here connect to
        // the same port the services use.
        port = JSON.parseObject(DeviceUtil.readAssets(RuntimeEnvironment.getApplication(), "services/config.json"))
            .getJSONObject("GatewayService").getString("port")
    }

    @After
    fun tearDown() {
        opened.forEach { it.shutdown() }
        // Some tests lower these process-wide settings, so they are put back to 5000 and
        // GatewayOptions(6000, 15000) whatever the outcome.
        HeartbeatConfig.defaultInterval = 5000
        GatewayOptions.current = GatewayOptions(6000, 15000)
    }

    private fun transmitter(port: Any, stayActive: () -> Unit = {}) =
        TcpNClientTransmitter("127.0.0.1", "$port", { Tasker.success(PingResult(true, 0)) }, stayActive).also { opened += it }

    /**
     * Polls every 20 ms for up to 3 seconds, and check throws "timed out" once the deadline has
     * passed.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 3000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun request(service: String, path: String, body: JSONObject) = GatewayRequestInfo().apply {
        servicePath = service
        httpPath = path
        setBody(body.toJSONString())
    }

    @Test
    fun distributeSendsTheRequestAndGivesTheServersAnswer() {
        val gateway = sdk.getService(IGatewayService::class.java, "")
        val ask = JSONObject().fluentPut("doc_type", "privacy_policy").fluentPut("language_code", "zh-tw").fluentPut("version", "")
        val answer = JSON.parseObject(gateway.distribute(request("dc-update", "sdk/GetDocumentUrl", ask)).get()!!.body)
        assertEquals(0, answer.getIntValue("code"))
        assertEquals("2.1.0", answer.getJSONObject("data").getString("new_version"))
        // The server records each body by path. The last one for this path must equal the JSON
        // sent, which shows distribute forwards the body unchanged.
        assertEquals(ask.toJSONString(), standIn.bodies("sdk/GetDocumentUrl").last())

        // Makes CreateOrder answer 503, and the resulting GatewayEx carries 503 as its code.
        // clearFailures runs before the assertion, so a failed assertion leaves no failure set for
        // later tests.
        standIn.failWith("sdk/CreateOrder", 503)
        val ex = gateway.distribute(request("dc-pay", "sdk/CreateOrder", JSONObject())).error() as GatewayEx
        standIn.clearFailures()
        assertEquals(503, ex.code)
    }

    @Test
    fun staysConnectedWhileHeartbeatsAreAnsweredAndBreaksWhenTheyStop() {
        // With a 100 ms interval, the 600 ms sleep below covers six heartbeats.
        HeartbeatConfig.defaultInterval = 100
        val stayActive = AtomicInteger()
        val t = transmitter(port) { stayActive.incrementAndGet() }
        t.connect().get()
        Thread.sleep(600) // six intervals: without the answers resetting it, the monitor breaks after four
        assertFalse(t.isConnectionShutdown)
        // Stops answering heartbeats. Idling the main looper for 10 s of virtual time runs the
        // posted work; after that, stayActive must have run exactly once and the transmitter must
        // shut down within waitFor's 3 seconds.
        standIn.answerHeartbeats(false)
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            assertEquals(1, stayActive.get())
            waitFor { t.isConnectionShutdown } // remoteConnectBreak
        } finally {
            // Heartbeat answering is server-wide state, so it is restored even when an assertion
            // fails.
            standIn.answerHeartbeats(true)
        }
    }

    @Test
    fun connectAndRequestFailuresAreReportedOnce() {
        // Opening and closing a ServerSocket on port 0 yields a free port that nothing listens on,
        // so the connection cannot succeed.
        val nobody = ServerSocket(0).use { it.localPort }
        val codes = mutableListOf<Int>()
        NClient.Builder("127.0.0.1", nobody).connectTimeout(200).withExecutor(::SClientExecutor).build()
            .connect(object : INConnectCallback {
                override fun onSocketConnected() {}
                override fun onConnected() {}
                // codes is written from the client's own thread, hence the lock. The single 5001
                // shows the failure is reported once, even after the 200 ms connect timeout has
                // also passed.
                override fun onDisconnected(e: NException) { synchronized(codes) { codes += e.code } }
            })
        Thread.sleep(400) // past the connect timeout as well
        assertEquals(listOf(5001), codes)

        HeartbeatConfig.defaultInterval = 1000
        // Sets the options the request below runs under; tearDown restores the defaults.
        GatewayOptions.current = GatewayOptions(1000, 150)
        // This socket listens with a backlog of 1 but never accepts or answers. The connect
        // therefore succeeds, and the request can only end without a reply, which the test expects
        // as code 5007.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            val t = transmitter(silent.localPort)
            t.connect().get()
            val ex = t.request(request("dc-pay", "sdk/CreateOrder", JSONObject())).error() as GatewayEx
            assertEquals(5007, ex.code)
        }
    }

    @Test
    fun aStrayTickShutsTheTransmitterDown() {
        val t = transmitter(port)
        t.connect().get()
        // A HeartbeatTicker made for t ticks with a different client, on port 1 and never
        // connected, and t is expected to shut down on that tick.
        TcpNClientTransmitter.HeartbeatTicker(t).tick(NClient.Builder("127.0.0.1", 1).build())
        assertTrue(t.isConnectionShutdown)
    }

    @Test
    fun aBadMagicByteIsReportedAndTheNextFrameStillRead() {
        // A raw socket lets the test write exactly the bytes it wants the reader to parse.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { raw ->
            val missed = CompletableFuture<String>()
            val received = CompletableFuture<GatewayData>()
            val executor = SClientExecutor("127.0.0.1", raw.localPort)
            // Both callbacks complete futures, so the reader thread's reports can be awaited with
            // a 3-second limit.
            executor.missingPacketMonitor = object : IMissingPacket {
                override fun missed(index: Int, message: String) { missed.complete("$index $message") }
            }
            executor.receive = object : IClientReceiver {
                override fun received(data: GatewayData) { received.complete(data) }
                override fun exception(e: Throwable) {}
            }
            executor.connect()
            val frame = GatewayData.newBuilder().setSeq(9).build().toByteArray()
            DataOutputStream(raw.accept().getOutputStream()).run {
                // Writes 0x13 and 0xD2, then a 4-byte length and the serialized GatewayData with
                // seq 9. The test expects the first byte reported as a bad magic byte at index 0,
                // and the frame after it still delivered.
                write(0x13); write(0xD2); writeInt(frame.size); write(frame); flush()
            }
            assertEquals("0 bad magic byte 0x13", missed.get(3, TimeUnit.SECONDS))
            assertEquals(9L, received.get(3, TimeUnit.SECONDS).seq)
            executor.release()
        }
    }

    @Test
    fun initializationRunsTheChainsAndGivesEachFailureItsCode() {
        val pkg = sdk.getService(IPackageService::class.java, "")
        val inner = sdk.getService(IPackageInnerService::class.java, "")
        val order = mutableListOf<Int>()
        // failNext lets one later initializeSDK call fail the second chain. getAndSet(false)
        // clears the flag, so only that call fails.
        val failNext = AtomicBoolean()
        // The chains are added to the registered package service, so they stay in place for every
        // initialization call below.
        inner.addInitializeChain { order += 1; it.onSuccess(null) }
        inner.addInitializeChain { if (failNext.getAndSet(false)) it.onError(IllegalStateException("no")) else it.onSuccess(null) }
        inner.addInitializeChain { order += 3; it.onSuccess(null) }

        pkg.initializeSDK().get()
        assertTrue(pkg.isInitialized)
        // The first and third chains record their numbers, and [1, 3] shows they ran in the order
        // they were added.
        assertEquals(listOf(1, 3), order)

        // commit writes synchronously, so the migration below finds both values in the old-app
        // preferences.
        Utils.getApp().getSharedPreferences("old-app", Context.MODE_PRIVATE).edit().putString("cached", "yes").putStringSet("names", setOf("wasp", "falcon")).commit()
        // Migration copies the old file's string and string set into the SDK's preference stores,
        // and takes engine-7 as the device id.
        pkg.initializeSDKWithMigrate2("old-app", "engine-7").get()
        assertEquals("yes", PreferManager.get("cached", ""))
        assertEquals(setOf("wasp", "falcon"), Utils.getApp().getSharedPreferences("angry_default", Context.MODE_PRIVATE).getStringSet("names", null))
        assertEquals("engine-7", sdk.getService(IDeviceService::class.java, "").dcDeviceId)

        // An empty source name fails with 810002. A failing chain gives 810999. With the server
        // stopped, initialization gives 810003.
        assertEquals(810002, (pkg.initializeSDKWithMigrate("").error() as PackageEx).code)
        failNext.set(true)
        assertEquals(810999, (pkg.initializeSDK().error() as PackageEx).code)
        standIn.stop()
        try {
            // The sleep gives the client time to notice the closed connection. startOnce in
            // finally brings the server back for later tests.
            Thread.sleep(200) // the client sees the connection close
            assertEquals(810003, (pkg.initializeSDK().error() as PackageEx).code)
        } finally {
            GatewayServerStandIn.startOnce()
        }
    }

    @Test
    fun regionRecordsAreSavedReadBackAndRemoved() {
        // saveRegionInfo stores the record as JSON under dcRegionName in the default preferences.
        // The gateway inner service returns its id as a string.
        val regions = GatewayRegionInfoManager.instance
        regions.saveRegionInfo(RegionInfo("eu-west", 3))
        assertEquals("3", sdk.getService(IGatewayInnerService::class.java, "").getGameRegionId())
        assertEquals("eu-west", regions.currentRegionName)
        regions.removeRegionInfo()
        assertEquals(-1, regions.currentRegionId)
        // Saving null leaves id -1 and an empty name, and the stored JSON shows both fields.
        regions.saveRegionInfo(null)
        assertEquals("", regions.currentRegionName)
        assertEquals("{\"regionId\":-1,\"regionName\":\"\"}", PreferManager.useDefault().get("dcRegionName", ""))
    }
}
