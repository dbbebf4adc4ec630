package com.dc.angry.abstraction.abs.exception;

/** Marks a failure to connect to the gateway. */
public interface IGatewayConnectException {
}
