package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IEventService;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that IEventService is served; no line of this SDK calls a member of it. */
@ServiceProvider(IEventService.class)
public class EventService implements IEventService {
}
