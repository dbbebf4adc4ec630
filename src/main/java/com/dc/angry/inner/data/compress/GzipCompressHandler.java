package com.dc.angry.inner.data.compress;

import com.dc.angry.api.interfaces.ICompressHandler;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that ICompressHandler is served; no line of this SDK calls a member of it. */
@ServiceProvider(ICompressHandler.class)
public class GzipCompressHandler implements ICompressHandler {
}
