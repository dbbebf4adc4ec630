package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that DataProcessorServiceImpl is served; no line of this SDK calls a member of it. */
@ServiceProvider(DataProcessorServiceImpl.class)
public class DataProcessorServiceImpl {
}
