package com.dc.angry.facade

import android.app.Activity
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.external.INotifyService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.utils.sp.PreferManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SDKTest {

    @Test
    fun startsAndForwardsAnActivity() {
        val sdk = SDK.getInstance()
        sdk.init(RuntimeEnvironment.getApplication())
        sdk.onApplicationCreate()
        assertEquals(java.util.Locale.getDefault().language, PreferManager.get("dc_system_lan", ""))

        val android = sdk.getService(IAndroidService::class.java, "")
        val bundles = mutableListOf<Bundle?>()
        android.lifeCycle.onCreate.subscribe { bundles.add(it) }
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val state = Bundle()
        sdk.onCreate(activity, state)
        assertSame(activity, android.activity)
        assertEquals(listOf(state), bundles)

        val notified = mutableListOf<String>()
        sdk.getService(INotifyService::class.java, "").setReceiver { event, _, _: JSONObject -> notified.add(event) }
        assertTrue(sdk.onBackPressed())
        assertEquals(listOf("app_key_event"), notified)
        assertNull(sdk.getService(INotifyService::class.java, "nobody"))
    }
}
