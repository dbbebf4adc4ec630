package com.dc.angry.ad.plugin_store_oss;

import com.dc.angry.api.service.external.ICloudStorageService;
import com.dc.angry.base.apt.ano.ServiceProvider;

/** Registered so that ICloudStorageService is served; no line of this SDK calls a member of it. */
@ServiceProvider(ICloudStorageService.class)
public class OSSCloudStoreService implements ICloudStorageService {
}
