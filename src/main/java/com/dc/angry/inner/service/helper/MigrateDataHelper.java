/*
 * Runs the migration inside a task. The old app id is wrapped by Tasker.just and all the work
 * happens in map, so the check, the copy and the clearing run only when the task runs.
 */
package com.dc.angry.inner.service.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dc.angry.api.service.helper.IMigrateDataHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.utils.common.Utils;
import com.dc.angry.utils.sp.PreferManager;

import java.util.Map;

/**
 * The cache of an older app id is the preferences file named by that id. Migrating moves its
 * entries into the default store and clears the old file; without an old app id it fails.
 */
@ServiceProvider(IMigrateDataHelper.class)
public class MigrateDataHelper implements IMigrateDataHelper {
    /**
     * The code carried by the exception thrown for an empty old app id.
     */
    static final int MIGRATE_FAILED = 810002;

    @Override
    public ITask<?> migrateCache(String oldAppId, boolean isChannel) {
        return Tasker.just(oldAppId).map(id -> {
            if (TextUtils.isEmpty(id)) {
                throw new MigrateDataException(MIGRATE_FAILED, "no old app id to migrate the cache from");
            }
            SharedPreferences old = Utils.getApp().getSharedPreferences(id, Context.MODE_PRIVATE);
            // Every stored entry is copied whatever its type, keeping its key unchanged.
            for (Map.Entry<String, ?> entry : old.getAll().entrySet()) {
                PreferManager.useDefault().set(entry.getKey(), entry.getValue());
            }
            // The old file is cleared only after every entry is copied. apply writes in the
            // background, so the file empties a moment later.
            old.edit().clear().apply();
            return AngryVoid.instance;
        }).toTask();
    }
}
