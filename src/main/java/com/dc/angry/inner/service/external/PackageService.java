/*
 * Holds the SDK's package settings (app key, retail id, payload, channel flag) read from the JSON
 * Config, and builds the SDK initialization task. onServiceLoad must run before the getters that
 * read config or the fields it fills. Initialization checks the gateway, then the game gateway if
 * one exists, then each task registered through addInitializeChain, then cache migration when
 * requested. Success marks the package initialized and any failure is turned into a package
 * exception. The engine language, log environment and event payload are resolved here too, with
 * values cached in fields and in device or default preferences.
 */
package com.dc.angry.inner.service.external;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.blankj.utilcode.util.DeviceUtils;
import com.dc.angry.abstraction.FieldBridge;
import com.dc.angry.abstraction.abs.exception.IGatewayConnectException;
import com.dc.angry.abstraction.compat.OldSDKCompatUtil;
import com.dc.angry.abstraction.impl.log.operator.InitEventDelegate;
import com.dc.angry.api.ano.Hide;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.helper.IMigrateDataHelper;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.ICustomerInnerService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.api.service.internal.IDispatcherService;
import com.dc.angry.api.service.internal.IGameGatewayInnerService;
import com.dc.angry.api.service.internal.IGatewayInnerService;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.arch.func.Func0;
import com.dc.angry.base.global.ExternalApiMapper;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.utils.common.AppUtils;
import com.dc.angry.utils.common.DeviceUtil;
import com.dc.angry.utils.common.UIHandler;
import com.dc.angry.utils.common.Utils;
import com.dc.angry.utils.log.Agl;
import com.dc.angry.utils.sp.PreferManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

@ServiceProviders({
        @ServiceProvider(IPackageService.class),
        @ServiceProvider(IPackageInnerService.class)
})
public class PackageService implements IServiceLifecycle<PackageService.Config>, IPackageService, IPackageInnerService {
    // Fallback for getLogEnv when neither the field nor the stored preference holds a value.
    private static final String DEFAULT_LOG_ENV = "PRO";
    private boolean isGDPREnable = false;
    private Config config;

    private String mAppKey;
    private String mRetailId;
    private boolean isInitialized = false;

    private String mLogEnv;
    private volatile String mEngineLanguage;
    // -404 means "not read yet"; getScreenOrientation replaces it with a Configuration orientation
    // constant once common_config.json parses.
    private int screenOrientation = -404;
    // Built once by getEventPayload and then reused; stays null until the protocol is agreed or
    // the device is outside the Chinese mainland.
    private Map<String, Object> mSDKEventPayload = null;
    // Client keys set through setEventPayload; on merge they replace SDK keys of the same name.
    private Map<String, Object> mClientEventPayload = null;
    // Filled on a background thread in onServiceStart; while empty, getSuggestLanguage answers
    // "en".
    private final List<String> mPackageLangList = new ArrayList<>();
    // Backs getPayload: null before onServiceLoad, then the config payload read at call time, and
    // after setPayload a fixed value.
    private Func0<String> getPayloadFunc = () -> null;

    // These service references are read but never assigned in this class; only dispatcherService
    // and mGameGateWayInnerService are treated as possibly null.
    IPackageService mPackageService;
    IMigrateDataHelper mCacheHelper;
    IGatewayInnerService mGateWayInnerService;
    IGameGatewayInnerService mGameGateWayInnerService;
    IAndroidService mAndroidService;
    IUserService mUserService;
    IDeviceInnerService mDeviceInnerService;
    IDeviceService mDeviceService;
    IDispatcherService dispatcherService;

    @Override
    public void onServiceStart() {
        UIHandler.INSTANCE.runOnSubThread(() -> {
            try {
                // Entry names under the "lang" asset folder are the language codes
                // getSuggestLanguage matches against.
                String[] packageLangList = Utils.getApp().getAssets().list("lang");
                mPackageLangList.addAll(Arrays.asList(packageLangList));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        // The compatibility conversion of old JSON data waits until the application-create
        // lifecycle event is emitted.
        mAndroidService.getLifeCycle().getOnApplicationCreate()
                .subscribe(() -> OldSDKCompatUtil.compatWsyLonge9JSONData(mAndroidService.getContext()));
    }

    @Override
    public void onServiceLoad(Config config) {
        this.config = config;
        // The lambda reads this.config on each call rather than capturing the payload now.
        getPayloadFunc = () -> this.config.packageConfig.payload;
        final PackageConfig packageConfig = config.packageConfig;
        // A non-empty backup_retail_id wins over @retail_id; e.g. retail "12" with backup "34"
        // gives mRetailId "34".
        if (!TextUtils.isEmpty(packageConfig.mUserDefinedRetailId)) {
            mRetailId = packageConfig.mUserDefinedRetailId;
        } else {
            mRetailId = packageConfig.mRetailId;
        }
        mAppKey = packageConfig.mAppKey;
        // Passes the raw @retail_id, not the chosen mRetailId, together with this service and the
        // app key.
        OldSDKCompatUtil.checkIfShouldCompatRetailId(this.config.packageConfig.mRetailId, this, packageConfig.mAppKey);
        OldSDKCompatUtil.checkIfShouldCompatOldWayDeviceId(this.mAppKey);
    }

    @Override
    public void onServiceUnload() {

    }

    /**
     * 返回指定服务提供者的全面名称
     */
    private List<String> getProviders(Class<?> cls) {
        // Returns an empty list when the dispatcher or its default container is not set.
        if (dispatcherService == null || dispatcherService.getDefaultServiceContainer() == null) {
            return new ArrayList<>();
        }
        return dispatcherService.getDefaultServiceContainer().getExtras(cls);
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public List<String> getServiceProviders(String serviceName) {
        // An unknown service name yields an empty list.
        final Class<?> aClass = ExternalApiMapper.get(serviceName);
        if (aClass == null) {
            return new ArrayList<>();
        }
        return getProviders(aClass);
    }

    @Override
    public Boolean isServiceExists(String serviceName, String implName) {
        // An empty service name or null implName answers false; an empty implName is still looked
        // up.
        if (TextUtils.isEmpty(serviceName) || implName == null) {
            return false;
        }
        final Class<?> aClass = ExternalApiMapper.get(serviceName);
        if (aClass == null) {
            return false;
        }
        return ServiceFinderProxy.findService(aClass, implName) != null;
    }


    @Override
    public String getPackageConfig() {
        final Map<String, Object> map = new HashMap<>();
        final Map<?, ?> allProvider = ServiceFinderProxy.findServices();
        // Only Class keys marked external are kept, keyed by simple name, so two classes sharing a
        // simple name leave one entry.
        for (Map.Entry<?, ?> entry : allProvider.entrySet()) {
            if (!(entry.getKey() instanceof Class)) {
                continue;
            }
            if (!ExternalApiMapper.isExternalService((Class<?>) entry.getKey())) {
                continue;
            }
            map.put(((Class<?>) entry.getKey()).getSimpleName(), entry.getValue());
        }
        return JSON.toJSONString(map);
    }

    @Override
    public ITask<AngryVoid> initializeSDKWithMigrate2(String oldAppId, String deviceKey) {
        // The engine device id is stored before the chain is built, so it is in place when the
        // migration step runs.
        mDeviceService.setEngineDeviceId(deviceKey);
        return initializeSDKWithMigrate(oldAppId);
    }

    @Override
    public ITask<AngryVoid> initializeSDKWithMigrate(String oldAppId) {
        // The migration step is appended after the registered external tasks, so it runs last
        // before success handling.
        return new InitTaskChain(true).appendExternalInitChains().addCacheMigration(oldAppId).buildTask();
    }

    @Override
    public ITask<AngryVoid> initializeSDK() {
        return new InitTaskChain(false).appendExternalInitChains().buildTask();
    }

    // Read only when an InitTaskChain is built, so tasks added after initializeSDK was called are
    // not part of that run.
    private final List<ITask<Void>> externalInitChains = new ArrayList<>();

    @Override
    public void addInitializeChain(ITask<Void> initChainTask) {
        externalInitChains.add(initChainTask);
    }

    @Override
    public String getPackageName() {
        return mAndroidService.getPackageName();
    }

    @Override
    public boolean isChannelLogin() {
        return this.config.packageConfig.isChannel;
    }

    @Override
    public void setEngineLanguage(String engineLanguage) {
        // Empty input is ignored and the previous language kept.
        if (TextUtils.isEmpty(engineLanguage)) {
            return;
        }
        // Stored in device preferences so getEngineLanguage can read it back when the field is
        // empty.
        PreferManager.useDevice().set("engineLanguage", engineLanguage);
        mEngineLanguage = engineLanguage;

        // The customer service is optional; without it only the stored language changes.
        ICustomerInnerService customerService = ServiceFinderProxy.findService(ICustomerInnerService.class);
        if (customerService != null) {
            customerService.updateLanguage(engineLanguage);
        }
    }

    @Override
    public void setGDPRPermission(Boolean isGDPREnable) {
        this.isGDPREnable = isGDPREnable;
    }

    @Override
    @Hide
    public Boolean isGDPREnabled() {
        return isGDPREnable;
    }

    @Override
    @Hide
    public String getEngineLanguage() {
        // Lookup order is field, then preferences, then a suggestion; the suggestion is not
        // stored, so it is recomputed on each call.
        if (TextUtils.isEmpty(mEngineLanguage)) {
            mEngineLanguage = PreferManager.useDevice().get("engineLanguage", "");
            if (TextUtils.isEmpty(mEngineLanguage)) {
                return getSuggestLanguage();
            }
        }
        return mEngineLanguage;
    }

    @Override
    public int getScreenOrientation() {
        // Once a real orientation is read it is returned without touching the assets again.
        if (screenOrientation != -404) {
            return screenOrientation;
        }
        try {

            String configJson = DeviceUtil.readAssets(mAndroidService.getApplication(), "common_config.json");
            JSONObject jsonObject = JSONObject.parseObject(configJson, Feature.OrderedField);
            // A missing file, bad JSON or absent isLandscape key ends in the catch, since unboxing
            // a null Boolean throws.
            boolean isLandScape = jsonObject.getBoolean("isLandscape");
            screenOrientation = isLandScape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            // Leaving -404 means the next call tries the asset again.
            screenOrientation = -404;
        }
        return screenOrientation;
    }

    @Override
    public void setPayload(String payload) {
        // Replaces the config-backed supplier for good; a null payload makes getPayload return
        // null.
        getPayloadFunc = () -> payload;
    }

    @Override
    public String getRetailId() {
        // An unset or empty retail id is reported as "-1".
        if (TextUtils.isEmpty(mRetailId)) {
            return "-1";
        }
        return mRetailId;
    }

    @Override
    public String getAppKey() {
        // With a sub-channel id the suffix is added once and stored; e.g. "abc" with sub-channel
        // "7" becomes "abc_7", and the underscore stops later calls from adding it again.
        if (!TextUtils.isEmpty(FieldBridge.mSubChannelId)) {
            if (!mAppKey.contains("_")) {
                mAppKey += "_" + FieldBridge.mSubChannelId;
            }
        }
        return mAppKey;
    }


    @Override
    public void updateAppKeyWithRetailId(String appKey, String retailId) {
        // Empty arguments leave the current values in place.
        if (!TextUtils.isEmpty(appKey)) {
            mAppKey = appKey;
        }
        if (!TextUtils.isEmpty(retailId)) {
            mRetailId = retailId;
        }
        Agl.d("compat >> compat appkey : %s, retail id: %s", appKey, retailId);

    }

    @Override
    public boolean provideExitUI() {
        return mDeviceInnerService.provideExitUI();
    }

    private String getSuggestLanguage() {
        if (mPackageLangList.size() == 0) { //未设置语言列表时默认只处理英语
            return "en";
        }
        // The system language is lowercased, while the device language is compared exactly as
        // returned.
        String systemLanguage = Locale.getDefault().getLanguage().toLowerCase();
        String deviceLanguage = mDeviceService.getDeviceLanguage();

        //priority 1: device language
        if (mPackageLangList.contains(deviceLanguage)) {
            return deviceLanguage;
        }

        //priority 2: system
        if (mPackageLangList.contains(systemLanguage)) {
            return systemLanguage;
        }
        if (systemLanguage.startsWith("zh")) { //中文未匹配时默认返回繁体
            return "zh-tw";
        } else {
            return "en";
        }
    }

    @Override
    public String getPayload() {
        return getPayloadFunc.call();
    }


    @Override
    public boolean isDebug() {
        return AppUtils.isAppDebug();
    }

    @Override
    public boolean isEventPayloadHeader() {
        // A missing is_event_payload_header counts as false.
        return this.config.isEventPayloadHeader != null && this.config.isEventPayloadHeader;
    }

    @Override
    public void setLogEnv(String logEnv) {
        if (TextUtils.isEmpty(logEnv)) {
            return;
        }
        mLogEnv = logEnv;
        // Persisted to default preferences, where getLogEnv looks when the field is empty.
        PreferManager.useDefault().set("log_env", mLogEnv);
    }


    @Override
    public String getLogEnv() {
        if (TextUtils.isEmpty(mLogEnv)) {
            // The stored value is not copied into mLogEnv, so preferences are read on each call
            // until setLogEnv runs.
            return PreferManager.useDefault().get("log_env", DEFAULT_LOG_ENV);
        }
        return mLogEnv;
    }

    @Override
    public void setEventPayload(Map<String, Object> payload) {
        mClientEventPayload = payload;
    }

    @Override
    public void cleanEventPayload() {
        mClientEventPayload = null;
    }

    @Override
    public Map<String, Object> getEventPayload() {
        Map<String, Object> finalPayload = new HashMap<>();
        // Until the protocol or region condition holds, each call checks again and the payload
        // carries no SDK keys.
        if (mSDKEventPayload == null) {
            if (mDeviceInnerService.isAgreeProtocol() || !mDeviceInnerService.isChineseMainland()) {
                Map<String, Object> payload = new HashMap<>();
                // Values are captured on the first successful build and reused after that.
                payload.put("user_id", mUserService.getUserId());
                payload.put("device_id", mDeviceService.getDcDeviceId());
                payload.put("app_key", mPackageService.getAppKey());
                payload.put("virtual_retail_id", mDeviceService.getVirtualRetailId());
                payload.put("network_type", mDeviceService.getNetworkType());
                payload.put("network_operator", mDeviceService.getNetworkCode());
                payload.put("device_model", DeviceUtil.getModel());
                payload.put("device_os", mDeviceService.getDeviceOs());
                payload.put("device_os_version", mDeviceService.getOsVersion());
                payload.put("client_version", mDeviceService.getClientVersion());
                payload.put("is_emulator", mDeviceService.isEmulator());
                // Root state is sent as the integer 1 or 0.
                payload.put("is_root", DeviceUtils.isDeviceRooted() ? 1 : 0);
                mSDKEventPayload = payload;
            }
        }
        if (mSDKEventPayload != null) {
            finalPayload.putAll(mSDKEventPayload);
        }
        if (mClientEventPayload != null) {
            // Client keys are merged after SDK keys, and log_env is written last, so it overrides
            // both.
            finalPayload.putAll(mClientEventPayload);
        }
        finalPayload.put("log_env", getLogEnv());
        return finalPayload;
    }

    @Override
    public String getSdkVersion() {
        return "3.2.8-rc.10";
    }

    @Override
    public boolean isShowProtocolOversea() {
        return false;
    }


    // Builds one initialization run: it logs start, success or error events tagged with this
    // object's hash code and the elapsed time since construction.
    private class InitTaskChain {
        private final long startTime = System.currentTimeMillis();
        private final String successEventName;
        private final String errorEventName;

        private Tasker<?> taskChain;

        /**
         * migrate picks which start, success and error event names this run logs.
         */
        InitTaskChain(boolean migrate) {
            final String startEventName;
            if (migrate) {
                startEventName = "init_2008";
                successEventName = "init_2009";
                errorEventName = "init_2010";
            } else {
                startEventName = "init_2005";
                successEventName = "init_2006";
                errorEventName = "init_2007";
            }
            //Start
            InitEventDelegate.logClientInvokeEvent(startEventName, 0L, hashCode() + "");
            //Check gateway connection
            taskChain = Tasker.from(mGateWayInnerService.checkGatewayConnection())
                    .taskMap(this::checkGameGateway);
        }

        /**
         * Without a game gateway the previous value passes on unchanged as a completed task.
         */
        private ITask checkGameGateway(Unit o) {
            if (null != mGameGateWayInnerService) {
                return mGameGateWayInnerService.checkGatewayConnection();
            } else {
                return Tasker.success(o);
            }
        }

        InitTaskChain appendExternalInitChains() {
            for (ITask<Void> iTask : externalInitChains) {
                // Each registered task is chained after the previous step, in registration order;
                // the previous result is discarded.
                taskChain = taskChain.taskMap(o -> passThrough(iTask, o));
            }
            return this;
        }

        private ITask passThrough(ITask iTask, Object o) {
            return iTask;
        }

        InitTaskChain addCacheMigration(String oldAppId) {
            taskChain = taskChain.taskMap(o -> migrateCache(oldAppId, o));
            return this;
        }

        private ITask migrateCache(String oldAppId, Object o) {
            // Migration uses the old app id and the config's channel flag.
            return mCacheHelper.migrateCache(oldAppId, config.packageConfig.isChannel);
        }

        ITask<AngryVoid> buildTask() {
            // Success handling runs only when every chained step succeeds; any failure goes to
            // onInitError.
            return taskChain.map(this::onInitSuccess)
                    .doOnError(this::onInitError)
                    .toTask();
        }

        private AngryVoid onInitSuccess(Object o) {
            // The only place isInitialized becomes true.
            isInitialized = true;
            InitEventDelegate.logClientInvokeEvent(successEventName,
                    System.currentTimeMillis() - startTime, hashCode() + "");
            return AngryVoid.instance;
        }

        private ITask onInitError(Throwable e) {
            InitEventDelegate.logClientErrorEvent(e, errorEventName,
                    System.currentTimeMillis() - startTime, hashCode() + "");
            // PackageEx errors pass through unchanged; migration errors keep their own code and
            // user message; gateway connection errors get 810003 and all others 810999.
            if (e instanceof PackageEx) {
                return Tasker.error(e);
            } else if (e instanceof IMigrateDataHelper.MigrateDataException) {
                return Tasker.error(IPackageInnerService.PackageExFactory.PACKAGE_INIT_FAILED.create(e, ((IMigrateDataHelper.MigrateDataException) e).getCode(), ((IMigrateDataHelper.MigrateDataException) e).getUserMessage()));
            } else if (e instanceof IGatewayConnectException) {
                return Tasker.error(IPackageInnerService.PackageExFactory.PACKAGE_INIT_FAILED.create(e, 810003, e.getMessage()));
            } else {
                return Tasker.error(IPackageInnerService.PackageExFactory.PACKAGE_INIT_FAILED.create(e, 810999, e.getMessage()));
            }
        }
    }

    // fastjson builds this through the annotated constructor from the "package" object and the
    // "is_event_payload_header" flag.
    static class Config {
        @JSONCreator
        Config(@JSONField(name = "package") PackageConfig pkgCfg,
               @JSONField(name = "is_event_payload_header") Boolean isHeader) {
            isEventPayloadHeader = isHeader;
            packageConfig = pkgCfg;
        }

        private final PackageConfig packageConfig;
        private final Boolean isEventPayloadHeader;
    }

    // fastjson maps "@retail_id", "@app_key", "backup_retail_id", "payload" and "is_channel" into
    // the final fields; isChannel is a primitive, so it cannot be null.
    static class PackageConfig {
        @JSONCreator
        PackageConfig(@JSONField(name = "@retail_id") String mRetailId,
                      @JSONField(name = "@app_key") String mAppKey,
                      @JSONField(name = "backup_retail_id") String mUserDefinedRetailId,
                      @JSONField(name = "payload") String payload,
                      @JSONField(name = "is_channel") boolean isChannel) {
            this.mRetailId = mRetailId;
            this.mAppKey = mAppKey;
            this.payload = payload;
            this.mUserDefinedRetailId = mUserDefinedRetailId;
            this.isChannel = isChannel;
        }

        private final String mRetailId;
        private final String mAppKey;
        private final String payload;
        private final String mUserDefinedRetailId;
        private final boolean isChannel;
    }
}
