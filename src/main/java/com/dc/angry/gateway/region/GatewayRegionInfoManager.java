/*
 * Keeps three RegionInfo records, each cached in a field of the one shared instance and persisted
 * as fastjson text in the default preferences under its own key: "dcRegionName",
 * "dcRegionInfoByIp" and "dcGameRegionName". Before writing, the savers replace null or nameless
 * input with a ("", -1) placeholder. The getters parse the stored text back, and if parsing fails
 * they write the placeholder over it. getCurrentRegionId and getCurrentRegionName both read
 * through getRegionInfo.
 */
package com.dc.angry.gateway.region;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dc.angry.abstraction.gateway.manager.IGatewayRegionInfoManager;
import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.utils.sp.PreferManager;

public class GatewayRegionInfoManager implements IGatewayRegionInfoManager {
    /**
     * Created eagerly when the class loads; all the cached fields below belong to this one object.
     */
    public static GatewayRegionInfoManager instance = new GatewayRegionInfoManager();

    private IBaseGatewayService.RegionInfo regionInfo;

    private IBaseGatewayService.RegionInfo regionInfoByIp;

    private IBaseGatewayService.RegionInfo gameRegionInfo;

    /**
     * Input that is null or has an empty regionName is replaced, e.g. RegionInfo("", 5) is stored
     * as ("", -1), so after this call neither the field nor the stored text is null.
     */
    @Override
    public synchronized void saveRegionInfo(IBaseGatewayService.RegionInfo regionInfo) {
        if (regionInfo == null || TextUtils.isEmpty(regionInfo.regionName)) {
            this.regionInfo = new IBaseGatewayService.RegionInfo("", -1);
        } else {
            this.regionInfo = regionInfo;
        }
        PreferManager.useDefault().set("dcRegionName", JSON.toJSONString(this.regionInfo));
    }

    @Override
    public synchronized IBaseGatewayService.RegionInfo getRegionInfo() {
        if (regionInfo != null && TextUtils.isEmpty(regionInfo.regionName)) {
            return regionInfo;
        }
        // When the cached value is not returned, the record is rebuilt from the stored text; an
        // empty entry, as after removeRegionInfo, returns a new placeholder without setting the
        // field.
        String storedJson = PreferManager.useDefault().get("dcRegionName", "");
        if (TextUtils.isEmpty(storedJson)) {
            return new IBaseGatewayService.RegionInfo("", -1);
        }
        try {
            regionInfo = JSON.parseObject(storedJson, IBaseGatewayService.RegionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Unparseable text is overwritten with the placeholder's JSON, so later reads do not
            // hit the same parse error again.
            regionInfo = new IBaseGatewayService.RegionInfo("", -1);
            PreferManager.useDefault().set("dcRegionName", JSON.toJSONString(this.regionInfo));
        }
        return regionInfo;
    }

    /**
     * Same load path as getRegionInfo, for the "dcRegionInfoByIp" entry that saveRegionInfoByIp
     * writes.
     */
    public IBaseGatewayService.RegionInfo getRegionInfoByIp() {
        if (regionInfoByIp != null && TextUtils.isEmpty(regionInfoByIp.regionName)) {
            return regionInfoByIp;
        }
        String storedJson = PreferManager.useDefault().get("dcRegionInfoByIp", "");
        if (TextUtils.isEmpty(storedJson)) {
            return new IBaseGatewayService.RegionInfo("", -1);
        }
        try {
            regionInfoByIp = JSON.parseObject(storedJson, IBaseGatewayService.RegionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            regionInfoByIp = new IBaseGatewayService.RegionInfo("", -1);
            PreferManager.useDefault().set("dcRegionInfoByIp", JSON.toJSONString(this.regionInfoByIp));
        }
        return regionInfoByIp;
    }

    /**
     * Same load path, for the "dcGameRegionName" entry.
     */
    public IBaseGatewayService.RegionInfo getGameRegionInfo() {
        if (gameRegionInfo != null && TextUtils.isEmpty(gameRegionInfo.regionName)) {
            return gameRegionInfo;
        }
        String storedJson = PreferManager.useDefault().get("dcGameRegionName", "");
        if (TextUtils.isEmpty(storedJson)) {
            return new IBaseGatewayService.RegionInfo("", -1);
        }
        try {
            gameRegionInfo = JSON.parseObject(storedJson, IBaseGatewayService.RegionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            gameRegionInfo = new IBaseGatewayService.RegionInfo("", -1);
            PreferManager.useDefault().set("dcGameRegionName", JSON.toJSONString(this.gameRegionInfo));
        }
        return gameRegionInfo;
    }

    /**
     * Clears both copies, so the next getRegionInfo finds no stored text and returns a fresh ("",
     * -1).
     */
    @Override
    public synchronized void removeRegionInfo() {
        regionInfo = null;
        PreferManager.useDefault().remove("dcRegionName", "");
    }

    /**
     * Reads through getRegionInfo, so a missing record gives -1 from the placeholder; the null
     * check also covers a null parse result.
     */
    @Override
    public int getCurrentRegionId() {
        IBaseGatewayService.RegionInfo regionInfo = getRegionInfo();
        return null == regionInfo ? -1 : regionInfo.regionId;
    }

    /**
     * Mirrors getCurrentRegionId, giving "" for a null record.
     */
    @Override
    public String getCurrentRegionName() {
        IBaseGatewayService.RegionInfo regionInfo = getRegionInfo();
        return null == regionInfo ? "" : regionInfo.regionName;
    }

    /**
     * Applies the same normalisation as saveRegionInfo, writing to "dcRegionInfoByIp".
     */
    public void saveRegionInfoByIp(IBaseGatewayService.RegionInfo regionInfo) {
        if (regionInfo == null || TextUtils.isEmpty(regionInfo.regionName)) {
            this.regionInfoByIp = new IBaseGatewayService.RegionInfo("", -1);
        } else {
            this.regionInfoByIp = regionInfo;
        }
        PreferManager.useDefault().set("dcRegionInfoByIp", JSON.toJSONString(this.regionInfoByIp));
    }
}
