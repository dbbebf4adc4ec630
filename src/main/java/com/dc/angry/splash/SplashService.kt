/*
 * Shows the configured splash sequence on the first activity creation after the application
 * starts. onServiceLoad stores the list from Config. onServiceStart subscribes to lifecycle
 * events: application creation sets mHasShowSplash, and the next activity onCreate builds a
 * SplashImpl for that activity, shows the list and clears the flag. isShowing and
 * setSplashEndCallback forward to that SplashImpl.
 */
package com.dc.angry.splash

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.ISplashService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.action.Action0

/**
 * loading图片视频服务
 *
 * gif、jpg、png、mp4
 */
@ServiceProvider(ISplashService::class)
class SplashService : IServiceLifecycle<SplashService.Config>, ISplashService {
    /**
     * Must be set before onServiceStart, which reads it.
     */
    lateinit var mAndroidService: IAndroidService
    private var mSplashList: List<SplashElement>? = null
    private var mHasShowSplash: Boolean = false
    private var mSplashImpl: SplashImpl? = null

    override fun onServiceLoad(config: Config?) {
        mSplashList = config?.splashList
        AKLogger.debug("SplashService onServiceLoad mSplashList = ${JSON.toJSONString(mSplashList)}")
    }

    override fun onServiceUnload() {

    }

    override fun isShowing(): Boolean {
        return mSplashImpl?.isShowing() ?: false
    }

    override fun onServiceStart() {
        mAndroidService.getLifeCycle().onApplicationCreate.subscribe {
            mHasShowSplash = true
        }
        mAndroidService.getLifeCycle().onCreate.subscribe { bundle: Bundle? ->
            if (mHasShowSplash) {
                mSplashImpl = SplashImpl(mAndroidService.getActivity())
                mSplashImpl?.showSplashes(mSplashList)
                // Cleared so that later onCreate events without a new application creation do not
                // show the splashes again.
                mHasShowSplash = false
            }
        }
    }

    override fun setSplashEndCallback(gameAction: Action0) {
        // Has no effect until onCreate has built mSplashImpl.
        mSplashImpl?.setGameStartCallback(gameAction)
    }

    /**
     * Built from JSON whose "splash" key holds the array of SplashElement objects.
     */
    class Config @JSONCreator constructor(@JSONField(name = "splash") val splashList: List<SplashElement>)

}
