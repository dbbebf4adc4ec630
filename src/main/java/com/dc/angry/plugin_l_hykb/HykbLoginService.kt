/*
 * Signs the user in through the HykbLogin SDK and reports the start, success and failure of each
 * attempt through LoginEventDelegate. onServiceLoad keeps the game id from the config.
 * onServiceStart hooks the host activity's create and destroy events so that the SDK is
 * initialised with that id and later released, and login() relies on that init having run. login()
 * returns a task that resolves at once from the SDK's cached user, or else waits for the SDK login
 * callback.
 */
package com.dc.angry.plugin_l_hykb

import android.content.res.Configuration
import android.util.Log
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.abstraction.impl.log.operator.LoginEventDelegate
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.ILoginService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IPackageInnerService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.proxy.IUserStateListener
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.utils.common.AppUtils
import com.dc.angry.utils.log.Agl
import com.m3839.sdk.login.HykbLogin
import com.m3839.sdk.login.listener.HykbV2InitListener

@ServiceProvider(value = [ILoginService::class], extra = "hykb")
class HykbLoginService: IServiceLifecycle<HykbLoginService.Config>, ILoginService {

    override fun login(): ITask<ILoginService.UserInfo> {
        return Tasker.empty<Unit>().hookMap<ILoginService.UserInfo> { _, await ->
            LoginEventDelegate.logLoginThirdStart()

            // When the SDK already holds a user, that user is returned without showing the login
            // UI; getUser() is called again for each field rather than stored once.
            if (HykbLogin.getUser() != null) {
                await.onSuccess(ILoginService.UserInfo(HykbLogin.getUser().userId,
                    HykbLogin.getUser().accessToken,
                    false, "hykb", ""))
            } else
            HykbLogin.login(mAndroidService.activity) { suc, errorCode, user ->
                if (suc) {
                    Agl.d("HykbLogin callback user = $user")
                    // The callback's user is nullable, so the uid and token reach UserInfo as null
                    // if the SDK reports success without a user.
                    await.onSuccess(ILoginService.UserInfo(user?.userId,
                        user?.accessToken, false, "hykb", ""))
                } else {
                    // 2003: login cancelled, 2005: the SDK asks the app to exit
                    if (errorCode == 2003) {
                        await.onError(ILoginService.LoginExFactory.LOGIN_THIRD_CANCEL.create())
                    } else if (errorCode == 2005) {
                        // Error code 2005 ends the process and never completes await, so neither
                        // onSuccess nor onError runs for this attempt.
                        AppUtils.exitApp()
                    } else {
                        await.onError(ILoginService.LoginExFactory.LOGIN_THIRD_ERROR.create(errorCode))
                    }
                }
            }
        }
            .map { uInfo ->
            LoginEventDelegate.logLoginThirdSuccess(uInfo?.uid)

            uInfo
        }.doOnError(ILoginService.LoginEx::class.java) {
            LoginEventDelegate.logLoginThirdError(Log.getStackTraceString(it))
            Tasker.error(it)
        }.toTask()
    }

    override fun registerUserStateListener(listener: IUserStateListener?): Action0 {
       // The listener is not kept, and the returned Action0 has an empty body.
       return Action0{}
    }

    override fun logout() {

    }

    private var mGameId: String? = null
    /**
     * mGameId is read only when the activity's onCreate fires, so this must run before that event
     * for init to get the id.
     */
    override fun onServiceLoad(config: Config) {
        mGameId = config.gameId
    }

    override fun onServiceStart() {
        mAndroidService.lifeCycle.onCreate.subscribe {
            val screenOrientation = mPackageService.screenOrientation

            // -404 means no orientation is configured: use the activity's current one
            val desOrientation = if (screenOrientation == -404) {
                mAndroidService.activity.resources.configuration.orientation
            } else screenOrientation

            // The SDK takes 1 for portrait and 0 for any other orientation; for example, a value
            // of -404 with the activity in landscape gives ORIENTATION_LANDSCAPE and therefore 0.
            HykbLogin.init(mAndroidService.activity, mGameId,
                    if (desOrientation == Configuration.ORIENTATION_PORTRAIT) 1 else 0
                , object : HykbV2InitListener {
                    override fun onSucceed() {
                        Agl.d("init sdk success")
                    }

                    // A failed init is only logged, so a later login() still calls into the SDK.
                    override fun onFailed(code: Int, msg: String) {
                        Agl.d("init sdk failed")
                    }

                })
        }

        mAndroidService.lifeCycle.onDestroy.subscribe {
            HykbLogin.releaseSDK()
        }
    }

    override fun onServiceUnload() {

    }

    /**
     * These lateinit fields must be assigned before onServiceStart or login() run, or reading them
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAndroidService: IAndroidService

    lateinit var mPackageService: IPackageInnerService

    lateinit var mDeviceService: IDeviceService

    /**
     * fastjson builds this from a JSON object whose "game_id" key becomes gameId.
     */
    data class Config @JSONCreator constructor(
        @JSONField(name = "game_id")
        val gameId: String
    )
}
