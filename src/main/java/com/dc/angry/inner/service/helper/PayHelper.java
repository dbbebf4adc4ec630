package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.helper.IPayHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that IPayHelper is served; no line of this SDK calls a member of it. */
@ServiceProvider(IPayHelper.class)
public class PayHelper implements IPayHelper {
}
