/*
 * An interface that saves, reads and removes one region record, with its id and name also readable
 * on their own.
 */
package com.dc.angry.abstraction.gateway.manager;

import com.dc.angry.api.gateway.IBaseGatewayService;

/** Keeps the region the gateway put this player in. */
public interface IGatewayRegionInfoManager {
    /** A null record, or one without a name, is kept as the placeholder ("", -1). */
    void saveRegionInfo(IBaseGatewayService.RegionInfo regionInfo);

    IBaseGatewayService.RegionInfo getRegionInfo();

    void removeRegionInfo();

    int getCurrentRegionId();

    String getCurrentRegionName();
}
