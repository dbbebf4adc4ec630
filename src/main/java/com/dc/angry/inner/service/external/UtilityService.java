package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IUtilityService;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that IUtilityService is served; no line of this SDK calls a member of it. */
@ServiceProvider(IUtilityService.class)
public class UtilityService implements IUtilityService {
}
