// Stand-in for the ad SDK's ad info (outside code, no registry serves it): the fields the project reads.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adSourceName;
    public String requestId;
    public String ecpmPrecision;
    public String ecpm;
    public String ecpmcny;
    public String ecpmLevel;
}
