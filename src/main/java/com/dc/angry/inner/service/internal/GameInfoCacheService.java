package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that GameInfoCacheService is served; no line of this SDK calls a member of it. */
@ServiceProvider(GameInfoCacheService.class)
public class GameInfoCacheService {
}
