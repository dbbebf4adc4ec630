/*
 * Acts as the SDK's per-process entry point. It keeps one SDK object per process id, builds and
 * starts the service dispatcher in init, and then forwards Android application and activity
 * callbacks to the IAndroidService found during init. init must come first: androidService stays
 * null until init locates it, and while it is null the lifecycle methods skip their forwarding.
 * init also instantiates optional modules listed in an asset file and logs the timing of each
 * start-up step, with the first logged step fixing the origin for every later total.
 */
package com.dc.angry.facade

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent

import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.abs.exception.CrashLogAdditive
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.abstraction.impl.log.operator.InitEventDelegate
import com.dc.angry.abstraction.impl.log.operator.LaunchEventDelegate
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.INotifyService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.arch.tuple.Tuple3
import com.dc.angry.dispatcher.DispatcherServiceImpl
import com.dc.angry.utils.common.BarUtils
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.utils.common.ProcessUtils
import com.dc.angry.utils.common.Utils
import com.dc.angry.utils.log.Agl
import com.dc.angry.utils.sp.PreferManager

import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class SDK {

    companion object {

        /**
         * Keyed by Process.myPid(), so each process that calls getInstance gets its own SDK
         * object.
         */
        private val sdkInstanceMap = SparseArray<SDK>()

        /**
         * Checks once without the lock, then again inside synchronized on the class, so two
         * threads that both miss the first lookup still create and store only one instance.
         */
        fun getInstance(): SDK{
            var sdkInstance = sdkInstanceMap.get(Process.myPid())
            if (null == sdkInstance) {
                synchronized(SDK::class.java) {
                    sdkInstance = sdkInstanceMap.get(Process.myPid())
                    if (null == sdkInstance) {
                        sdkInstance = SDK()
                        sdkInstanceMap.put(Process.myPid(), sdkInstance)
                    }
                }
            }
            // Cannot be null here, because the value was either found in the map or just created
            // and stored.
            return sdkInstance!!
        }
    }


    private var _deviceInnerService: IDeviceInnerService? = null

    /**
     * The first access looks the service up through ServiceFinderProxy and caches it, and later
     * accesses reuse it; if the lookup yields null, the !! throws on every access.
     */
    private val deviceInnerService: IDeviceInnerService
        get() {
            if (_deviceInnerService == null) {
                _deviceInnerService = ServiceFinderProxy.findService(IDeviceInnerService::class.java)
            }
            return _deviceInnerService!!
        }

    private var _notifyService: INotifyService? = null

    private val notifyService: INotifyService
        get() {
            if (_notifyService == null) {
                _notifyService = ServiceFinderProxy.findService(INotifyService::class.java)
            }
            return _notifyService!!
        }

    /**
     * A value of 0 means no timing step has been logged yet; the first logInit or logInitEdge call
     * replaces it with the start time.
     */
    private var init_timestamp_record: Long = 0
    private var last_step_timestamp_record: Long = 0
    private var last_step_tag:String = ""

    private var androidService: IAndroidService? = null

    /**
     * Set only as the last step of init, so it turns true only after every step has finished; an
     * init that throws midway leaves it false, and a later call runs init again.
     */
    private val isInitialized = AtomicBoolean(false)

    /**
     * Order matters: the dispatcher is installed into ServiceFinderProxy before any findService
     * call, IAndroidService is looked up after onLoad and before onServiceStart, and user modules
     * are created only after the services have started.
     */
    fun init(context: Application) {
        if (isInitialized.get()) return

        LaunchEventDelegate.recordAppLaunch(context)

        // A fresh random token on each call, passed only to logInitStart.
        val initToken = UUID.randomUUID().toString()

        InitEventDelegate.logInitStart(initToken)

        AKLogger.info("SDKInitOptimize SDK init start.")

        Utils.init(context)

        ProcessUtils.compatWebView()

        Log.d("SDK-B-Z-S: ", "CURRENT PROCESS: ${context.packageName}")

        // The first timing call, so it sets the origin that later totals use; after a failed init
        // the origin stays from the first attempt, and the next attempt's totals measure from it.
        logInitEdge("START")

        val dispatcherService = DispatcherServiceImpl()
        ServiceFinderProxy.setupServiceDispatcher(dispatcherService)

        logInit("ON-LOAD SERVICES START")
        dispatcherService.onLoad(context)
        logInit("ON-LOAD SERVICES END")

        // Throws if the service is missing, which aborts init with isInitialized still false.
        androidService = ServiceFinderProxy.findService(IAndroidService::class.java)!!

        logInit("ON-START SERVICES START")
        dispatcherService.onServiceStart()
        loadUserModules(context)
        logInit("ON-START SERVICES END")

        CrashLogAdditive.getInstance().inject()

        AKLogger.info("SDKInitOptimize SDK init end.")

        InitEventDelegate.logInitBaseEnd()

        isInitialized.set(true)
    }


    /**
     * Reads the asset services/IThirdSdkService, splits it on newlines and creates one instance of
     * each named class through its no-arg constructor. The instance is not kept, so any effect has
     * to come from the constructor. For example, "a.B\nc.D\n" yields a.B, c.D and an empty name;
     * the empty name fails to load and is only logged.
     */
    private fun loadUserModules(context: Context) {
        try {
            val userModuleList = DeviceUtil.readAssets(context, "services/IThirdSdkService")

            if (!TextUtils.isEmpty(userModuleList)) {
                val userModuleNames = userModuleList.split("\n")
                for (userModuleName in userModuleNames) {
                    try {
                        val classLoader = javaClass.classLoader ?: continue

                        val userModuleClass: Class<*> = classLoader.loadClass(userModuleName) ?: continue

                        // Each entry has its own catch, so one class that is missing or cannot be
                        // constructed does not stop the entries after it.
                        userModuleClass.newInstance()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AKLogger.error("userModule=> create class $userModuleName failed, error: ${e.message}")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AKLogger.error("userModule=> read content error: ${e.message}")
        }
    }

    /**
     * The first call records the start time; each later call logs the elapsed time since that
     * start. For example, a start at 1000 and a call at 1250 log total: 250ms.
     */
    private fun logInit(tag: String) {
        if (init_timestamp_record == 0L) {
            init_timestamp_record = System.currentTimeMillis()
            last_step_timestamp_record = System.currentTimeMillis()
            last_step_tag = tag
            AKLogger.info("SDK INIT >> $tag ... timestamp: $init_timestamp_record ... ")
        } else {
            val costTime = System.currentTimeMillis() - init_timestamp_record
            AKLogger.info("SDK INIT >> $tag ... timestamp: ${System.currentTimeMillis()} ... total: ${costTime}ms ... ")
        }
        last_step_timestamp_record = System.currentTimeMillis()
        last_step_tag = tag
    }

    /**
     * Has the same logic as logInit and shares its fields, so the START and END edges and the
     * inner steps are all measured from one origin.
     */
    private fun logInitEdge(tag: String) {
        if (init_timestamp_record == 0L) {
            init_timestamp_record = System.currentTimeMillis()
            last_step_timestamp_record = System.currentTimeMillis()
            last_step_tag = tag
            AKLogger.info("SDK INIT >> $tag ... timestamp: $init_timestamp_record ... ")
        } else {
            val costTime = System.currentTimeMillis() - init_timestamp_record
            AKLogger.info("SDK INIT >> $tag ... timestamp: ${System.currentTimeMillis()} ... total: ${costTime}ms ... ")
        }
        last_step_timestamp_record = System.currentTimeMillis()
        last_step_tag = tag
    }

    fun <T> getService(type: Class<T>, extra: String): T {

        return ServiceFinderProxy.findService(type, extra)

    }

    /**
     * initActivity runs before the onCreate dispatch, so the activity is registered before
     * listeners run. The posted block runs later on the UI thread, not during this call.
     * logInitEdge("END") closes the start-up timing.
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        androidService?.run {
            initActivity(activity)
            activity.window.decorView.post {
                LaunchEventDelegate.recordAppVisible(application)
            }
            logInit("ON-CREATE ACTIVITY START")
            lifeCycleDispatcher.onCreate.dispatch(savedInstanceState)
            logInit("ON-CREATE ACTIVITY END")
            logInitEdge("END")
        }
    }

    /**
     * Refreshes the stored locale values only once init has found androidService, then dispatches.
     */
    fun onApplicationCreate() {
        androidService?.run {
            setSystemLocal()

            AKLogger.info("SDKInitOptimize ${Utils.getApp()::class.java.name}.onApplicationCreate")

            lifeCycleDispatcher.onApplicationCreate.dispatch()
        }
    }

    fun onTrimMemory(level: Int) {
        androidService?.run {
            AKLogger.info("SDKInitOptimize ${Utils.getApp()::class.java.simpleName}.onTrimMemory")

            lifeCycleDispatcher.onTrimMemory.dispatch(level)
        }
    }

    /**
     * Calls logInitFinish on every resume, not just the first, then hides the navigation bar of
     * the service's current activity.
     */
    fun onResume() {
        androidService?.let {
            InitEventDelegate.logInitFinish()

            it.lifeCycleDispatcher.onResume.dispatch()

            BarUtils.setNavBarVisibility(it.activity, false)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        androidService?.run {
            lifeCycleDispatcher.onActivityResult.dispatch(Tuple3(requestCode, resultCode, data))
        }
    }

    /**
     * Unlike the other callbacks, this one stores the locale even when androidService is still
     * null; only the dispatch depends on init.
     */
    fun onApplicationConfigurationChanged(newConfig: Configuration) {

        setSystemLocal()

        androidService?.run {
            lifeCycleDispatcher.onApplicationConfigurationChanged.dispatch(newConfig)
        }
    }

    fun onDestroy() {
        androidService?.run {
            lifeCycleDispatcher.onDestroy.dispatch()
        }
    }

    fun onPause() {
        androidService?.run {
            lifeCycleDispatcher.onPause.dispatch()
        }
    }

    fun onStart() {
        androidService?.run {
            lifeCycleDispatcher.onStart.dispatch()
        }
    }

    fun onStop() {
        androidService?.run {
            lifeCycleDispatcher.onStop.dispatch()
        }
    }

    fun onNewIntent(intent: Intent?) {
        androidService?.run {
            lifeCycleDispatcher.onNewIntent.dispatch(intent)
        }
    }

    fun onRestart() {
        androidService?.run {
            lifeCycleDispatcher.onRestart.dispatch()
        }
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent) {
        androidService?.run {
            lifeCycleDispatcher.onKeyDown.dispatch(Tuple2(keyCode, event))
        }
    }

    fun onKeyUp(keyCode: Int, event: KeyEvent) {
        androidService?.run {
            lifeCycleDispatcher.onKeyUp.dispatch(Tuple2(keyCode, event))
        }
    }

    /**
     * Returns true, meaning the back press was consumed, only after init and when careAboutExit
     * approves; in that case it notifies app_key_event with an empty JSON object. Otherwise it
     * returns false so the caller handles back as usual.
     */
    fun onBackPressed(): Boolean {
        androidService?.let {
            if (deviceInnerService.careAboutExit()) {
                notifyService.notify("app_key_event", "", JSONObject())
                return true
            }
        }

        return false
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        androidService?.run {
            lifeCycleDispatcher.onConfigurationChanged.dispatch(newConfig)
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        androidService?.run {
            lifeCycleDispatcher.onSaveInstanceState.dispatch(outState)
        }
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        androidService?.run {
            lifeCycleDispatcher.onWindowFocusChanged.dispatch(hasFocus)
        }
    }

    /**
     * On Android N and later it uses the first entry of the default LocaleList, and before that it
     * uses Locale.getDefault(). Language en with country US stores en-US, while an empty country
     * stores just en. Country and language are also stored under their own keys.
     */
    private fun setSystemLocal() {
        var locale: Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault()[0]
        } else {
            locale = Locale.getDefault()
        }

        var local = locale.language
        val country = locale.country
        if (!TextUtils.isEmpty(country)) {
            local = "$local-$country"
        }

        PreferManager.set("dc_system_local", local)
        PreferManager.set("dc_system_country", locale.country)
        PreferManager.set("dc_system_lan", locale.language)

        Agl.d("dc_system_local: $local")
        Agl.d("dc_system_country: ${locale.country}")
        Agl.d("dc_system_lan: ${locale.language}")
    }
}
