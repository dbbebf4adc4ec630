/*
 * Keeps the single receiver the game last set and forwards each notification to it. Setting a new
 * receiver replaces the old one.
 */
package com.dc.angry.inner.service.external;

import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(INotifyService.class)
public class NotifyService implements INotifyService {
    private volatile Receiver mReceiver;

    @Override
    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    /** Hands the notification to the game's receiver; dropped while the game has none. */
    @Override
    public void notify(String event, String extra, JSONObject body) {
        // The volatile field is read once, so a setReceiver(null) on another thread cannot clear
        // it between the check and the call.
        Receiver receiver = mReceiver;
        if (receiver != null) {
            receiver.onNotify(event, extra, body);
        }
    }
}
