package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that ILoginHelper is served; no line of this SDK calls a member of it. */
@ServiceProvider(ILoginHelper.class)
public class LoginHelper implements ILoginHelper {
}
