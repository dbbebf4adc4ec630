package com.dc.angry.inner.service.external;

import com.dc.angry.api.service.external.IAccountService;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that IAccountService is served; no line of this SDK calls a member of it. */
@ServiceProvider(IAccountService.class)
public class AccountService implements IAccountService {
}
