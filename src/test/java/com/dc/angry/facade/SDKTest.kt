/*
 * Runs the SDK facade under Robolectric against the services it registers at init. It checks that
 * lifecycle callbacks reach the subscribers of IAndroidService and that lookup by interface and
 * provider name either resolves or returns null. It also checks that repeated init and racing
 * getInstance calls each make only one object, and that an SDK never given init ignores callbacks.
 * Every test's sdk field is the shared instance from getInstance with init called on it again, so
 * a later init must leave the earlier services in place.
 */
package com.dc.angry.facade

import android.app.Activity
import android.os.Bundle
import android.os.Process
import android.util.SparseArray
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.ILoginService
import com.dc.angry.api.service.external.INotifyService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.example.ExampleUserModule
import com.dc.angry.plugin_l_hykb.HykbLoginService
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.utils.sp.PreferManager
import com.dc.angry.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SDKTest {
    private val sdk = SDK.getInstance().apply { init(RuntimeEnvironment.getApplication()) }

    @Test
    fun startsAndForwardsAnActivity() {
        sdk.onApplicationCreate()
        // onApplicationCreate stores the system locale's language under dc_system_lan, and reading
        // it back shows the call reached the preferences.
        assertEquals(java.util.Locale.getDefault().language, PreferManager.get("dc_system_lan", ""))

        val android = sdk.getService(IAndroidService::class.java, "")
        val bundles = mutableListOf<Bundle?>()
        val events = mutableListOf<Any>()
        // The subscribers are added before the activity callbacks, so the onCreate bundle, the
        // pause event and trim level 5 are all seen, in call order.
        android.lifeCycle.onCreate.subscribe { bundles.add(it) }
        android.lifeCycle.onPause.subscribe { events.add("pause") }
        android.lifeCycle.onTrimMemory.subscribe { events.add(it) }
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val state = Bundle()
        sdk.onCreate(activity, state)
        sdk.onPause()
        sdk.onTrimMemory(5)
        assertSame(activity, android.activity)
        assertEquals(listOf(state), bundles)
        assertEquals(listOf<Any>("pause", 5), events)

        val notified = mutableListOf<String>()
        sdk.getService(INotifyService::class.java, "").setReceiver { event, _, _: JSONObject -> notified.add(event) }
        // On an initialized SDK, onBackPressed returns true and sends app_key_event to the
        // receiver set just before. An SDK without init returns false, as the last test shows.
        assertTrue(sdk.onBackPressed())
        assertEquals(listOf("app_key_event"), notified)
        // A provider name with no registration gives null, not a fallback service.
        assertNull(sdk.getService(INotifyService::class.java, "nobody"))
        assertTrue(sdk.getService(ILoginService::class.java, "hykb") is HykbLoginService)
        // With no default provider, the first one registered answers the unnamed lookup.
        assertSame(sdk.getService(IAdManagerService::class.java, "tradplus"), ServiceFinderProxy.findService(IAdManagerService::class.java))
    }

    @Test
    fun initRunsOnceAndInjectsByFieldType() {
        val android = sdk.getService(IAndroidService::class.java, "")
        // A second init with the same application must keep the services from the first one, so
        // the same IAndroidService instance comes back.
        sdk.init(RuntimeEnvironment.getApplication())
        assertSame(android, sdk.getService(IAndroidService::class.java, ""))
        // DeviceService reads the retail id through its injected IPackageService field.
        assertEquals("1", sdk.getService(IDeviceService::class.java, "").virtualRetailId)
        // Each line of the asset names a module, made once; no empty last line fails to load.
        assertEquals(listOf(ExampleUserModule::class.java.name), DeviceUtil.readAssets(RuntimeEnvironment.getApplication(), "services/IThirdSdkService").split("\n"))
        // created counts constructions, so 1 shows that the module named in the asset was built
        // once, even though init ran again.
        assertEquals(1, ExampleUserModule.created)
    }

    @Test
    fun concurrentFirstCallsMakeOneInstance() {
        @Suppress("UNCHECKED_CAST")
        val instances = SDK::class.java.getDeclaredField("sdkInstanceMap").apply { isAccessible = true }.get(null) as SparseArray<SDK>
        instances.remove(Process.myPid())
        try {
            val got = ConcurrentHashMap.newKeySet<SDK>()
            // Both callers find no instance and wait at getInstance's lock, held here until then.
            val callers = synchronized(SDK::class.java) {
                (1..2).map { thread { got.add(SDK.getInstance()) } }.also { callers ->
                    waitFor("both callers at the lock") { callers.all { it.state == Thread.State.BLOCKED } }
                }
            }
            callers.forEach { it.join() }
            // A single instance in the set means the second caller, once it had the lock, found
            // the first caller's instance instead of making its own.
            assertEquals(1, got.size)
        } finally {
            // Puts the initialized shared instance back, so later tests that call getInstance
            // still get a working SDK.
            instances.put(Process.myPid(), sdk)
        }
    }

    @Test
    fun callbacksBeforeInitDoNothing() {
        // Made with the constructor rather than getInstance and never given init, so it has no
        // services to forward callbacks to.
        val fresh = SDK()
        fresh.onCreate(Robolectric.buildActivity(Activity::class.java).get(), null)
        fresh.onResume()
        assertFalse(fresh.onBackPressed())
    }
}
