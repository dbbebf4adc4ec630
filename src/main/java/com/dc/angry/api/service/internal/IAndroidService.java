/*
 * Services read the application, context, package name and activity from here, and initActivity
 * hands over an activity. Lifecycle events flow from the dispatcher side to the subscriber side.
 */
package com.dc.angry.api.service.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** The application, its current activity, and the lifecycle events the SDK forwards. */
public interface IAndroidService {
    void initActivity(Activity activity);

    Application getApplication();

    Activity getActivity();

    Context getContext();

    String getPackageName();

    /** Where services subscribe to lifecycle events. */
    LifeCycle getLifeCycle();

    /** Where the SDK dispatches lifecycle events; the subscribers of getLifeCycle() receive them. */
    LifeCycle getLifeCycleDispatcher();
}
