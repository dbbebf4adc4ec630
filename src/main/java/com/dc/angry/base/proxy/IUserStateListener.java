package com.dc.angry.base.proxy;

/** Told of changes to the signed-in user; a login service takes it in registerUserStateListener. */
public interface IUserStateListener {
}
