package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that DCEventManagerService is served; no line of this SDK calls a member of it. */
@ServiceProvider(DCEventManagerService.class)
public class DCEventManagerService {
}
