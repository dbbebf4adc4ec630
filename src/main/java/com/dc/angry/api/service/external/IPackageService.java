/*
 * Package-level setup and settings. One of three initializeSDK variants starts the SDK, either
 * plainly or by moving data kept under an older app id, optionally with a device key. The other
 * members read the package config, service providers, retail id, app key and SDK version. They
 * also set the engine language, GDPR permission, payload, log environment and event payload.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;

import java.util.List;
import java.util.Map;

public interface IPackageService {
    boolean isInitialized();

    List<String> getServiceProviders(String serviceName);

    Boolean isServiceExists(String serviceName, String implName);

    String getPackageConfig();

    ITask<AngryVoid> initializeSDKWithMigrate2(String oldAppId, String deviceKey);

    ITask<AngryVoid> initializeSDKWithMigrate(String oldAppId);

    ITask<AngryVoid> initializeSDK();

    String getPackageName();

    boolean isChannelLogin();

    void setEngineLanguage(String engineLanguage);

    void setGDPRPermission(Boolean isGDPREnable);

    Boolean isGDPREnabled();

    void setPayload(String payload);

    String getRetailId();

    String getAppKey();

    boolean provideExitUI();

    boolean isDebug();

    void setLogEnv(String logEnv);

    void setEventPayload(Map<String, Object> payload);

    void cleanEventPayload();

    String getSdkVersion();
}
