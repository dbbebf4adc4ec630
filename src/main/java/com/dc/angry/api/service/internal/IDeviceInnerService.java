/*
 * Device settings for SDK modules: back-press and exit-UI choices, protocol agreement state, a
 * mainland check and the game id.
 */
package com.dc.angry.api.service.internal;

public interface IDeviceInnerService {
    /** When true, the SDK consumes a back press and hands it to the game as app_key_event. */
    boolean careAboutExit();

    boolean provideExitUI();

    boolean isAgreeProtocol();

    void setAgreeProtocol(boolean agree);

    boolean isChineseMainland();

    String getGameId();
}
