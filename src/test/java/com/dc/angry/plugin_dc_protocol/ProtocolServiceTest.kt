/*
 * Tests the protocol service's agreement dialogs and document display under Robolectric, against
 * the gateway started by startWithGateway. start resets the stored agreement flag and count, marks
 * the legacy protocol cache as handled, clears the device's agreement, sets English, and notes how
 * many after_protocol reports already exist. Each test therefore sees a first run and compares
 * only its own reports. The helpers wait for a newly shown dialog, press its buttons, read its
 * message, and turn a task into a function that waits for the task's value.
 */
package com.dc.angry.plugin_dc_protocol

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.external.IProtocolService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.angry.plugin_dc_protocol.bean.ProtocolBean
import com.dc.angry.plugin_dc_protocol.db.AppDatabase
import com.dc.angry.extras
import com.dc.angry.startWithGateway
import com.dc.angry.waitFor
import com.dc.angry.utils.sp.PreferManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A separate Activity class: while it is current the agree event is held back, and it is sent once
 * a plain Activity opens.
 */
class StartupActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class ProtocolServiceTest {
    private val sdk = SDK.getInstance()
    private val gateway = startWithGateway()
    private lateinit var activity: Activity
    private lateinit var service: IProtocolService
    private val agreeEvents = mutableListOf<Boolean>()
    /**
     * The number of after_protocol reports at the start of the test, so reasons().drop(reported)
     * gives only this test's reports.
     */
    private var reported = 0

    @Before
    fun start() {
        gateway.clearFailures()
        sdk.onApplicationCreate()
        activity = open(Activity::class.java)
        service = sdk.getService(IProtocolService::class.java, "")
        sdk.getService(IAndroidService::class.java, "").lifeCycle.onAgreeProtocol.subscribe { agreeEvents.add(it) }
        PreferManager.set(ProtocolService.IS_AGREE_TO_THE_AGREEMENT, false)
        PreferManager.set(ProtocolService.AGREE_TO_THE_AGREEMENT_COUNT, 0)
        PreferManager.set("old_new_protocol_cache", true)
        sdk.getService(IDeviceInnerService::class.java, "").isAgreeProtocol = false
        language("en")
        reported = reasons().size
    }

    /**
     * setup takes the activity through create, start and resume before sdk.onCreate makes it the
     * SDK's current activity.
     */
    private fun open(cls: Class<out Activity>) = Robolectric.buildActivity(cls).setup().get().also { sdk.onCreate(it, null) }

    private fun language(code: String) = sdk.getService(IPackageService::class.java, "").setEngineLanguage(code)

    private fun dialog(after: AlertDialog? = null): AlertDialog {
        // A dialog counts only if it is showing and is not after, so a second dialog is not
        // mistaken for the first.
        waitFor("a dialog") { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== after && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun AlertDialog.tap(button: Int) = getButton(button).performClick()

    private val AlertDialog.text get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun <T> ITask<T>.result(): () -> T {
        var got: T? = null
        // The task is awaited at once, and the returned function waits for the value later, so a
        // test can tap a dialog before reading the result.
        Tasker.from(this).await { got = it }
        return { waitFor("the result") { got != null }; got!! }
    }

    /** The reasons of the after_protocol monitor events the gateway got (this test's: drop(reported)). */
    private fun reasons() = gateway.extras("monitor", "client_sdk_event").map { it as JSONObject }
        .filter { it["event_name"] == "after_protocol" }.map { JSON.parseObject(it.getString("event_payload"))["reason"] }

    @Test
    fun firstRunAgreeStoresTheAgreementAndLaterCallsResolveAtOnce() {
        val asked = { gateway.bodies(ProtocolService.GET_AGREEMENT_PATH).size }
        val before = asked()
        val result = service.showHomePage().result()
        val shown = dialog()
        shown.tap(BUTTON_POSITIVE)
        assertTrue(result().isAccept)
        // A first-run agreement resolves with versionFlag 2, and a stored count of 1 gives
        // versionFlag 1 in the update test.
        assertEquals(2, result().versionFlag)
        assertTrue(PreferManager.get(ProtocolService.IS_AGREE_TO_THE_AGREEMENT, false))
        assertTrue(sdk.getService(IDeviceInnerService::class.java, "").isAgreeProtocol)
        // Agreeing sends a single false through onAgreeProtocol.
        assertEquals(listOf(false), agreeEvents)
        waitFor("agree reported") { reasons().drop(reported) == listOf("1") }

        // After agreement the service asks the gateway at least twice more. A second showHomePage
        // then resolves as accepted at once, opens no new dialog, and asks at least twice again.
        waitFor("first refresh") { asked() >= before + 2 }
        val refreshed = asked()
        assertTrue(service.showHomePage().result()().isAccept)
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog())
        waitFor("refresh") { asked() >= refreshed + 2 }
    }

    @Test
    fun privacyLinkShowsThePolicyAndRefuseResolvesFalse() {
        val result = service.showHomePage().result()
        val home = dialog()
        val message = home.findViewById<TextView>(android.R.id.message)!!
        (message.text as Spanned).getSpans(0, message.length(), ClickableSpan::class.java)[1].onClick(message)
        assertTrue(dialog(home).text.startsWith("Privacy Policy\n\nWe collect"))
        home.tap(BUTTON_NEGATIVE)
        assertFalse(result().isAccept)
        assertFalse(PreferManager.get(ProtocolService.IS_AGREE_TO_THE_AGREEMENT, false))
        // A refusal is reported with reason 2, and an agreement with reason 1.
        waitFor("refusal reported") { reasons().drop(reported) == listOf("2") }
    }

    @Test
    fun storedCountOpensUpdateModeAndStartupActivityHoldsTheAgreeEvent() {
        // A stored count of 1 makes the home dialog show the update text.
        PreferManager.set(ProtocolService.AGREE_TO_THE_AGREEMENT_COUNT, 1)
        open(StartupActivity::class.java)
        val result = service.showHomePage().result()
        val shown = dialog()
        assertTrue(shown.text.contains("updated"))
        shown.tap(BUTTON_POSITIVE)
        assertEquals(1, result().versionFlag)
        // No agree event is sent while StartupActivity is current, and it arrives once a plain
        // Activity is opened.
        assertEquals(listOf<Boolean>(), agreeEvents)
        open(Activity::class.java)
        assertEquals(listOf(false), agreeEvents)
    }

    @Test
    fun legacyProtocolFileCountsAsAgreementOnTheFirstCallOnly() {
        // With the cache marker false, a protocol.json file in the app's data directory counts as
        // an earlier agreement. The call resolves as accepted with no dialog and stores the flag.
        PreferManager.set("old_new_protocol_cache", false)
        File(activity.applicationInfo.dataDir, "app_data/protocol.json").apply { parentFile!!.mkdirs(); writeText("{}") }
        assertTrue(service.showHomePage().result()().isAccept)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(PreferManager.get(ProtocolService.IS_AGREE_TO_THE_AGREEMENT, false))

        // After the flags are reset, the file no longer counts and the dialog appears, because the
        // legacy check happens only on the first call.
        PreferManager.set(ProtocolService.IS_AGREE_TO_THE_AGREEMENT, false)
        PreferManager.set(ProtocolService.AGREE_TO_THE_AGREEMENT_COUNT, 0)
        service.showHomePage().result()
        dialog()
    }

    @Test
    fun anUpdateOfOneDocumentStaysFlaggedWhenTheOtherRepliesLast() {
        PreferManager.set(ProtocolService.IS_AGREE_TO_THE_AGREEMENT, true)
        PreferManager.set(ProtocolService.AGREE_PROTOCOL_LANGUAGE, "en")
        PreferManager.set("non_show_dialog_but_protocol_is_update", false)
        val stored = mapOf(ProtocolService.USER_AGREEMENT to "1.0.1", ProtocolService.PRIVACY_POLICY to "2.1.0")
        // Rows are keyed by language plus doc type and hold the versions the server's replies are
        // compared with.
        stored.forEach { (type, old) ->
            AppDatabase.getInstance().agreementDao.insert(ProtocolBean().apply { languageAndCode = "en$type"; language = "en"; docType = type; version = old })
        }
        val asked = gateway.bodies(ProtocolService.GET_AGREEMENT_PATH).size
        service.showHomePage()
        waitFor("both refreshes") { gateway.bodies(ProtocolService.GET_AGREEMENT_PATH).size >= asked + 2 }
        // The policy's reply (207) comes after the agreement's; a later request's dialog shows after both.
        service.showPrivacyPolicy()
        dialog()
        // The update flag must still be set after both replies, so the other document's later
        // reply must not clear it.
        assertTrue(PreferManager.get("non_show_dialog_but_protocol_is_update", false))
    }

    @Test
    fun documentsAreFetchedStoredAndShownAgainOn207() {
        service.showUserAgreement()
        val first = dialog()
        assertTrue(first.text.startsWith("User Agreement\n\nBy playing"))
        service.showUserAgreementFormActivity(activity)
        val second = dialog(first)
        // The second show, made from an activity, has the same text as the first.
        assertEquals(first.text, second.text)
        val asked = JSON.parseObject(gateway.bodies(ProtocolService.GET_AGREEMENT_PATH).last { "user_agreement" in it })
        // The last user agreement request carries version 1.0.2 and publisher angry.
        assertEquals("1.0.2", asked.getString("version"))
        assertEquals("angry", asked.getString("publisher"))

        // With the engine language set to zh-tw, the next document comes in Traditional Chinese.
        language("zh-tw")
        service.showPrivacyPolicyNoTranslucent(activity)
        assertTrue(dialog(second).text.startsWith("隱私權政策"))
    }

    @Test
    fun failingServerWithNothingStoredShowsTheErrorToast() {
        // With fr and a failing server nothing is stored, so only the error toast can show,
        // followed by the status twice in parentheses.
        language("fr")
        gateway.failWith(ProtocolService.GET_AGREEMENT_PATH, 500)
        service.showPrivacyPolicy()
        waitFor("a toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.protocol_third_server_error) + "(500,500)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openBiddingResolvesWithTheChoiceAndTellsListeners() {
        val heard = mutableListOf<Boolean>()
        // Listeners are called in registration order with the choice, so a refusal gives false and
        // then its negation, true.
        service.registerOpenBiddingListener { heard.add(it) }
        service.registerOpenBiddingListener { heard.add(!it) }
        val refused = service.showOpenBidding().result()
        dialog().tap(BUTTON_NEGATIVE)
        assertFalse(refused().isAccept)
        assertEquals(listOf(false, true), heard)
        assertEquals("1", service.gameId)
        assertEquals("angry", service.publisher)
        // A ProtocolService not loaded by the SDK has an empty publisher, while the registered one
        // reads angry.
        assertEquals("", ProtocolService().publisher)
    }
}
