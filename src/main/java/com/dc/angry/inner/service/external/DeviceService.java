/*
 * Answers device and app questions for the SDK. Locale, network, telephony, build and package
 * values are read from Android on each call. The game id, the mainland flag and the exit flags
 * come from a fastjson-built Config passed to onServiceLoad. The protocol agreement is kept in
 * device preferences, so it outlives the process. onServiceStart needs mAndroidService set first,
 * because it subscribes to application create so that an agreement stored earlier can be
 * announced.
 */
package com.dc.angry.inner.service.external;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IDeviceInnerService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.apt.ano.ServiceProviders;
import com.dc.angry.utils.common.DeviceUtil;
import com.dc.angry.utils.common.Utils;
import com.dc.angry.utils.sp.PreferManager;

import java.util.Locale;

/** The device's values, from Android's own, and the device settings of the config. */
@ServiceProviders({
        @ServiceProvider(IDeviceService.class),
        @ServiceProvider(IDeviceInnerService.class)
})
public class DeviceService implements IServiceLifecycle<DeviceService.Config>, IDeviceService, IDeviceInnerService {
    // The key that isAgreeProtocol and setAgreeProtocol share in the device store. Renaming it
    // loses agreements that are already stored.
    private static final String KEY_AGREE_PROTOCOL = "is_agree_protocol";

    // Used when onServiceLoad gets null: no game id and every flag false.
    private Config config = new Config(null, false, false, false);
    // The engine may set this on one thread while getDcDeviceId reads it on another.
    private volatile String mEngineDeviceId;

    // Stops a second announcement if application create fires again. Only the subscriber reads or
    // writes it.
    private boolean mStoredAgreementAnnounced;

    // Neither field is assigned in this class. getVirtualRetailId and onServiceStart need them set
    // first.
    IPackageService mPackageService;
    IAndroidService mAndroidService;

    @Override
    public void onServiceLoad(Config config) {
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void onServiceStart() {
        // Once every service has started, an agreement stored in an earlier session is announced
        // as onAgreeProtocol(true), once per process; the Agree button announces a new one.
        mAndroidService.getLifeCycle().getOnApplicationCreate().subscribe(() -> {
            if (!mStoredAgreementAnnounced && isAgreeProtocol()) {
                mStoredAgreementAnnounced = true;
                mAndroidService.getLifeCycleDispatcher().getOnAgreeProtocol().dispatch(true);
            }
        });
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public void setEngineDeviceId(String deviceId) {
        mEngineDeviceId = deviceId;
    }

    /** The device's language tag in lower case, e.g. zh-tw. */
    @Override
    public String getDeviceLanguage() {
        // Locale.ROOT keeps the lowercasing independent of the device's own locale, so zh-Hant-TW
        // becomes zh-hant-tw.
        return Locale.getDefault().toLanguageTag().toLowerCase(Locale.ROOT);
    }

    /** The engine's device id once it is set, else the SDK's own. */
    @Override
    public String getDcDeviceId() {
        // TextUtils.isEmpty treats both null and an empty id as unset.
        return TextUtils.isEmpty(mEngineDeviceId) ? DeviceUtil.getUUID() : mEngineDeviceId;
    }

    @Override
    public String getVirtualRetailId() {
        return mPackageService.getRetailId();
    }

    @Override
    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network or a network that is not connected all
        // give NONE. Otherwise the result is the type name, such as WIFI.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    @Override
    public String getNetworkCode() {
        TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperator();
    }

    @Override
    public String getDeviceOs() {
        return "android";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getClientVersion() {
        try {
            Context app = Utils.getApp();
            // Flags 0 asks for no extra package data; only versionName is read.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public boolean isEmulator() {
        // A heuristic over build strings: any device whose fingerprint or model matches counts as
        // an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    @Override
    public boolean careAboutExit() {
        return config.careAboutExit;
    }

    @Override
    public boolean provideExitUI() {
        return config.provideExitUI;
    }

    @Override
    public boolean isAgreeProtocol() {
        // Returns false while nothing has been stored yet.
        return PreferManager.useDevice().get(KEY_AGREE_PROTOCOL, false);
    }

    @Override
    public void setAgreeProtocol(boolean agree) {
        // Only stores the flag; it dispatches nothing.
        PreferManager.useDevice().set(KEY_AGREE_PROTOCOL, agree);
    }

    @Override
    public boolean isChineseMainland() {
        return config.isChineseMainland;
    }

    @Override
    public String getGameId() {
        // A config without game_id yields an empty string, so callers never get null.
        return config.gameId == null ? "" : config.gameId;
    }

    static class Config {
        /**
         * fastjson builds Config through this constructor, matching the JSON names. Booleans that
         * are absent arrive as false.
         */
        @JSONCreator
        Config(@JSONField(name = "game_id") String gameId,
               @JSONField(name = "is_chinese_mainland") boolean isChineseMainland,
               @JSONField(name = "care_about_exit") boolean careAboutExit,
               @JSONField(name = "provide_exit_ui") boolean provideExitUI) {
            this.gameId = gameId;
            this.isChineseMainland = isChineseMainland;
            this.careAboutExit = careAboutExit;
            this.provideExitUI = provideExitUI;
        }

        private final String gameId;
        private final boolean isChineseMainland;
        private final boolean careAboutExit;
        private final boolean provideExitUI;
    }
}
