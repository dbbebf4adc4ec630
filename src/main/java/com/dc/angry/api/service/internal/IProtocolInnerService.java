package com.dc.angry.api.service.internal;

/** The protocol service as the SDK's own modules find it. */
public interface IProtocolInnerService {
}
