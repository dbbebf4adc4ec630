package com.dc.angry.inner.service.helper;

import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that EventDaoHelper is served; no line of this SDK calls a member of it. */
@ServiceProvider(EventDaoHelper.class)
public class EventDaoHelper {
}
