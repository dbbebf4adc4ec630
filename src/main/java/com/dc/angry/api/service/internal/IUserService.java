/*
 * Gives SDK modules the id of the current user.
 */
package com.dc.angry.api.service.internal;

public interface IUserService {
    String getUserId();
}
