/*
 * Tests PackageService in two forms: as registered by SDK.init, and as fresh instances from fresh,
 * which copy the registered service's injected fields, load a hand-made PackageConfig and can also
 * be started. The tests cover lookup of services by external name and the rules for app key and
 * retail id. They check the engine language, either stored or suggested from the locale, and reads
 * of screen orientation and log environment. They also check when the event payload is built and
 * how long it is kept.
 */
package com.dc.angry.inner.service.external

import android.app.Application
import android.content.res.AssetManager
import com.dc.angry.abstraction.FieldBridge
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.facade.SDK
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.sp.PreferManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class PackageServiceTest {
    private lateinit var registered: PackageService

    @Before
    fun start() {
        SDK.getInstance().init(RuntimeEnvironment.getApplication())
        registered = SDK.getInstance().getService(IPackageService::class.java, "") as PackageService
    }

    /**
     * The instance is not made by the SDK, so each injected field is set by hand before
     * onServiceLoad. With start, it also runs onServiceStart, then blocks until a task posted to
     * the sub thread after that call has run.
     */
    private fun fresh(
        retailId: String = "1", backupRetailId: String? = null, start: Boolean = false,
        device: IDeviceInnerService = registered.mDeviceInnerService
    ) = PackageService().apply {
        mPackageService = this
        mUserService = registered.mUserService
        mDeviceService = registered.mDeviceService
        mDeviceInnerService = device
        mAndroidService = registered.mAndroidService
        onServiceLoad(PackageService.Config(PackageService.PackageConfig(retailId, "key", backupRetailId, "p", true), null))
        if (start) {
            onServiceStart()
            CountDownLatch(1).apply { UIHandler.runOnSubThread { countDown() } }.await()
        }
    }

    @Test
    fun findsServicesByExternalName() {
        assertEquals(listOf("hykb"), registered.getServiceProviders("LoginService"))
        assertEquals(emptyList<String>(), registered.getServiceProviders("NoSuchService"))
        assertTrue(registered.isServiceExists("LoginService", "hykb")!!)
        // An empty provider name counts as absent rather than matching a default.
        assertFalse(registered.isServiceExists("LoginService", "")!!)
        assertTrue(registered.packageConfig.contains("\"ILoginService\":[\"hykb\"]"))
    }

    @Test
    fun keysAndPayloadComeFromTheConfig() {
        assertEquals("angry", registered.appKey)
        assertEquals("1", registered.retailId)
        assertFalse(registered.isChannelLogin)
        registered.setPayload("mine")
        assertEquals("mine", registered.payload)

        // A backup retail id replaces the configured one, and an empty retail id with no backup
        // reads as -1.
        assertEquals("9", fresh(backupRetailId = "9").retailId)
        assertEquals("-1", fresh(retailId = "").retailId)
        FieldBridge.mSubChannelId = "sub"
        val withSub = fresh()
        // The key is read once before the assertion. It then stays key_sub, the config key joined
        // with the FieldBridge sub channel id, even after the sub channel is cleared and after
        // updateAppKeyWithRetailId changes only the retail id to 7.
        withSub.appKey
        assertEquals("key_sub", withSub.appKey)
        FieldBridge.mSubChannelId = null
        withSub.updateAppKeyWithRetailId("", "7")
        assertEquals("key_sub", withSub.appKey)
        assertEquals("7", withSub.retailId)
    }

    @Test
    fun engineLanguageIsStoredElseSuggested() {
        // setEngineLanguage persists the value where a fresh instance reads it, so it also sees
        // fr. Removing engineLanguage from the device preferences below brings the suggestion
        // back.
        registered.setEngineLanguage("fr")
        assertEquals("fr", registered.engineLanguage)
        assertEquals("fr", fresh().engineLanguage)

        PreferManager.useDevice().remove("engineLanguage", null)
        val default = Locale.getDefault()
        try {
            Locale.setDefault(Locale.TAIWAN)
            // Without onServiceStart no suggestion is made, so en comes back even for a Taiwan
            // locale. Once started, the Taiwan and simplified Chinese locales give zh-tw, while US
            // and Germany give en.
            assertEquals("en", fresh().engineLanguage)
            assertEquals("zh-tw", fresh(start = true).engineLanguage)
            Locale.setDefault(Locale.US)
            assertEquals("en", fresh(start = true).engineLanguage)
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
            assertEquals("zh-tw", fresh(start = true).engineLanguage)
            Locale.setDefault(Locale.GERMANY)
            assertEquals("en", fresh(start = true).engineLanguage)
        } finally {
            // The JVM default locale is global, so it is restored in finally.
            Locale.setDefault(default)
        }
    }

    @Test
    fun orientationAndLogEnv() {
        assertEquals(2, registered.screenOrientation)
        val unreadable = object : Application() {
            // An application whose getAssets throws makes screenOrientation return -404 instead of
            // failing. Restoring the real IAndroidService gives 2 again, so the value is read on
            // each call.
            override fun getAssets(): AssetManager = throw IllegalStateException("no assets")
        }
        val service = fresh()
        val android = service.mAndroidService
        // Kotlin delegation keeps every other IAndroidService call on the real service and
        // replaces only getApplication.
        service.mAndroidService = object : IAndroidService by android {
            override fun getApplication() = unreadable
        }
        assertEquals(-404, service.screenOrientation)
        service.mAndroidService = android
        assertEquals(2, service.screenOrientation)

        // With no stored log_env the value is PRO. setLogEnv on one instance stores it where a
        // fresh instance reads it.
        PreferManager.useDefault().remove("log_env", null)
        assertEquals("PRO", fresh().logEnv)
        registered.setLogEnv("TEST")
        assertEquals("TEST", fresh().logEnv)
    }

    @Test
    fun eventPayloadIsBuiltOnceWhenAllowed() {
        var agreed = false
        // On the mainland with no agreement yet, the payload holds only log_env. The app key
        // appears once agreed is true.
        val mainland = object : IDeviceInnerService by registered.mDeviceInnerService {
            override fun isChineseMainland() = true
            override fun isAgreeProtocol() = agreed
        }
        val service = fresh(device = mainland)
        assertEquals(setOf("log_env"), service.eventPayload.keys)
        agreed = true
        assertEquals("key", service.eventPayload["app_key"])
        service.updateAppKeyWithRetailId("changed", null)
        // The payload built once agreement held is kept, so changing the app key afterwards does
        // not alter it.
        assertEquals("key", service.eventPayload["app_key"])

        // Client values override app_key, but log_env still reads the service's own logEnv.
        // cleanEventPayload drops the override and the kept values return.
        service.setEventPayload(mapOf("app_key" to "client", "log_env" to "client"))
        assertEquals("client", service.eventPayload["app_key"])
        assertEquals(service.logEnv, service.eventPayload["log_env"])
        service.cleanEventPayload()
        assertEquals("key", service.eventPayload["app_key"])
        // The registered service keeps its own payload, with app key angry.
        assertEquals("angry", registered.eventPayload["app_key"])
    }
}
