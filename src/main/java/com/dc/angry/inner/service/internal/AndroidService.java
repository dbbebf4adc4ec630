/*
 * Hands the SDK its Android handles: application, context and package name all come from
 * Utils.getApp(), while the current Activity is whatever initActivity last stored. One LifeCycle
 * object lives as long as the service.
 */
package com.dc.angry.inner.service.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.LifeCycle;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.utils.common.Utils;

import java.lang.ref.WeakReference;

@ServiceProvider(IAndroidService.class)
public class AndroidService implements IAndroidService {
    private final LifeCycle mLifeCycle = new LifeCycle();
    /**
     * Starts empty, so getActivity gives null before initActivity; the weak reference lets the
     * Activity be collected, after which getActivity gives null again.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    @Override
    public void initActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public Application getApplication() {
        return Utils.getApp();
    }

    @Override
    public Activity getActivity() {
        return mActivity.get();
    }

    @Override
    public Context getContext() {
        return Utils.getApp();
    }

    @Override
    public String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    @Override
    public LifeCycle getLifeCycle() {
        return mLifeCycle;
    }

    /**
     * Returns the same LifeCycle object as getLifeCycle.
     */
    @Override
    public LifeCycle getLifeCycleDispatcher() {
        return mLifeCycle;
    }
}
