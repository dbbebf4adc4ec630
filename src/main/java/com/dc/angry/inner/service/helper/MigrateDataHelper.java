package com.dc.angry.inner.service.helper;

import com.dc.angry.api.service.helper.IMigrateDataHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;

@ServiceProvider(IMigrateDataHelper.class)
public class MigrateDataHelper implements IMigrateDataHelper {

    @Override
    public ITask<?> migrateCache(String oldAppId, boolean isChannel) {
        return Tasker.success(AngryVoid.instance);
    }
}
