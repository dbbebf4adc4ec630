package com.dc.angry.api.service.internal;

/** Internal API named in GenManager$api; no module here calls a member of it. */
public interface IDeleteAccountService {
}
