/*
 * Signs in through the login service registered under "hykb" in a Robolectric activity and checks
 * the result of each login call. A success gives a user, a failure gives a typed LoginEx, and one
 * failure code is expected to leave no result and kill the process. outcome() funnels both kinds
 * of result into one value for the asserts.
 */
package com.dc.angry.plugin_l_hykb

import android.app.Activity
import android.os.Process
import com.dc.angry.api.service.external.ILoginService
import com.dc.angry.api.service.external.ILoginService.LoginEx
import com.dc.angry.api.service.external.ILoginService.LoginExFactory
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.m3839.sdk.login.HykbLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class HykbLoginServiceTest {
    private lateinit var login: ILoginService

    @Before
    fun start() {
        // The SDK is one shared instance, so every test runs init, onDestroy and onCreate again in
        // that order, with a new activity, and only then looks up the service.
        val sdk = SDK.getInstance()
        sdk.init(RuntimeEnvironment.getApplication())
        sdk.onDestroy() // releases the sign-in SDK, so no user is signed in
        sdk.onCreate(Robolectric.buildActivity(Activity::class.java).get(), null)
        login = sdk.getService(ILoginService::class.java, "hykb")
    }

    private fun outcome(): Any? {
        var result: Any? = null
        // Both callbacks write to the same variable. The tests read it right after await and cast
        // it to UserInfo or LoginEx, and null means no callback had run.
        Tasker.from(login.login()).await({ result = it }, { result = it })
        return result
    }

    @Test
    fun signsInAndReusesTheSignedInUser() {
        val first = outcome() as ILoginService.UserInfo
        assertNotNull(first.uid)
        assertEquals("hykb", first.provider)
        // A second login while signed in must give back the same uid and token.
        val second = outcome() as ILoginService.UserInfo
        assertEquals(first.uid, second.uid)
        assertEquals(first.token, second.token)
    }

    @Test
    fun reportsTheSignInErrors() {
        HykbLogin.failNextLogin(2003)
        assertEquals(LoginExFactory.LOGIN_THIRD_CANCEL, (outcome() as LoginEx).type)
        // Any other code is expected as a third-party error that carries the code itself in
        // LoginEx.code.
        HykbLogin.failNextLogin(1234)
        (outcome() as LoginEx).let { assertEquals(LoginExFactory.LOGIN_THIRD_ERROR, it.type); assertEquals(1234, it.code) }
        // Ordinary errors leave the process alive; only code 2005 below is expected to give no
        // callback and a killed process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        HykbLogin.failNextLogin(2005)
        assertNull(outcome())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
