package com.dc.angry.api.service.helper;

/** Helper named in GenManager$api; no module here calls a member of it. */
public interface ILoginHelper {
}
