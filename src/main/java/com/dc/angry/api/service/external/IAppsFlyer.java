package com.dc.angry.api.service.external;

/** External API named in GenManager$api; no module here calls a member of it. */
public interface IAppsFlyer {
}
