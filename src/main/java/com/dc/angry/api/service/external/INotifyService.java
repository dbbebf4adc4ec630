/*
 * Callers of notify pass an event name, an extra string and a fastjson body, and Receiver.onNotify
 * takes the same three values.
 */
package com.dc.angry.api.service.external;

import com.alibaba.fastjson.JSONObject;

/** Hands SDK notifications to the receiver the game registers. */
public interface INotifyService {
    void setReceiver(Receiver receiver);

    void notify(String event, String extra, JSONObject body);

    interface Receiver {
        void onNotify(String event, String extra, JSONObject body);
    }
}
