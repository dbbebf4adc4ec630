/*
 * Lifecycle events as subscriber lists. Each LifeCycle field is one event: services subscribe
 * actions to it, and the SDK calls dispatch to run them. Subscribers run on the dispatching
 * thread, in the order they subscribed, and a subscription lasts as long as the event object.
 */
package com.dc.angry.api.service.internal

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.arch.tuple.Tuple3
import java.util.concurrent.CopyOnWriteArrayList

/** An event without a value: dispatch() calls every subscriber. */
class LifeCycleEvent0 {
    /**
     * A copy-on-write list lets subscribe run during a dispatch: forEach walks a snapshot, so an
     * action added mid-dispatch first runs on the next dispatch.
     */
    private val subscribers = CopyOnWriteArrayList<Action0>()

    fun subscribe(action: Action0) {
        subscribers.add(action)
    }

    fun dispatch() = subscribers.forEach { it.call() }
}

/** An event with a value: dispatch(value) calls every subscriber with it. */
class LifeCycleEvent1<T> {
    private val subscribers = CopyOnWriteArrayList<Action1<T>>()

    fun subscribe(action: Action1<T>) {
        subscribers.add(action)
    }

    fun dispatch(value: T) = subscribers.forEach { it.call(value) }
}

/** One event per SDK callback, plus onAgreeProtocol. */
class LifeCycle {
    val onApplicationCreate = LifeCycleEvent0()
    val onApplicationConfigurationChanged = LifeCycleEvent1<Configuration>()
    val onCreate = LifeCycleEvent1<Bundle?>()
    val onStart = LifeCycleEvent0()
    val onRestart = LifeCycleEvent0()
    val onResume = LifeCycleEvent0()
    val onPause = LifeCycleEvent0()
    val onStop = LifeCycleEvent0()
    val onDestroy = LifeCycleEvent0()
    val onTrimMemory = LifeCycleEvent1<Int>()
    /**
     * The triple is the request code, the result code and the returned Intent, in the order
     * Activity.onActivityResult receives them.
     */
    val onActivityResult = LifeCycleEvent1<Tuple3<Int, Int, Intent?>>()
    val onNewIntent = LifeCycleEvent1<Intent?>()
    /**
     * first is the key code and second the KeyEvent, the same for onKeyUp.
     */
    val onKeyDown = LifeCycleEvent1<Tuple2<Int, KeyEvent>>()
    val onKeyUp = LifeCycleEvent1<Tuple2<Int, KeyEvent>>()
    val onConfigurationChanged = LifeCycleEvent1<Configuration>()
    val onSaveInstanceState = LifeCycleEvent1<Bundle>()
    val onWindowFocusChanged = LifeCycleEvent1<Boolean>()
    val onAgreeProtocol = LifeCycleEvent1<Boolean>()
}
