package com.lanridor.socketclient.api;

/** Hears of bytes that are not where a frame should start. */
public interface IMissingPacket {
    /**
     * @param index   the number of frames read before the gap
     * @param message what was found instead
     */
    void missed(int index, String message);
}
