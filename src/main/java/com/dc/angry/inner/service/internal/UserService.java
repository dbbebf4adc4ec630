/*
 * Answers IUserService's user-id query from one field.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** The SDK's own account; no sign-in of this SDK sets one, so the id is empty. */
@ServiceProvider(IUserService.class)
public class UserService implements IUserService {
    /**
     * Volatile, so a value written on one thread is what getUserId returns on another; it starts
     * as "" and stays so here.
     */
    private volatile String mUserId = "";

    @Override
    public String getUserId() {
        return mUserId;
    }
}
