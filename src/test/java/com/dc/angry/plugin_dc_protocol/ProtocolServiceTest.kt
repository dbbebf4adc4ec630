package com.dc.angry.plugin_dc_protocol

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import com.dc.angry.api.service.external.IProtocolService
import com.dc.angry.api.service.external.IProtocolService.ProtocolShowResult
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.angry.utils.sp.PreferManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ProtocolServiceTest {
    private val sdk = SDK.getInstance()
    private lateinit var activity: Activity
    private lateinit var service: IProtocolService

    @Before
    fun start() {
        sdk.init(RuntimeEnvironment.getApplication())
        sdk.onApplicationCreate()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk.onCreate(activity, null)
        service = sdk.getService(IProtocolService::class.java, "")
    }

    private fun <T : Any> until(get: () -> T?): T {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun dialog(after: AlertDialog? = null) =
        until { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== after && it.isShowing } }

    private fun AlertDialog.tap(button: Int) = getButton(button).performClick()

    private fun <T> ITask<T>.result(): () -> T? {
        var got: T? = null
        Tasker.from(this).await { got = it }
        return { got }
    }

    @Test
    fun openBiddingResolvesWithTheChoiceAndTellsListeners() {
        val heard = mutableListOf<Boolean>()
        service.registerOpenBiddingListener { heard.add(it) }
        service.registerOpenBiddingListener { heard.add(!it) }
        val refused = service.showOpenBidding().result()
        dialog().tap(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(until(refused).isAccept)
        assertEquals(listOf(false, true), heard)
        assertEquals("1", service.gameId)
        assertEquals("angry", service.publisher)
        assertEquals("", ProtocolService().publisher)
    }
}
