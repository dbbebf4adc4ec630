/*
 * Reads device facts (ids, language, network, OS, client version, emulator check) and takes the
 * engine's device id.
 */
package com.dc.angry.api.service.external;

public interface IDeviceService {
    void setEngineDeviceId(String deviceId);

    String getDeviceLanguage();

    String getDcDeviceId();

    String getVirtualRetailId();

    String getNetworkType();

    String getNetworkCode();

    String getDeviceOs();

    String getOsVersion();

    String getClientVersion();

    boolean isEmulator();
}
