/*
 * The callback side of ITask, handed to await.
 */
package com.dc.angry.base.task;

/** Receives a task's outcome: one onSuccess (the value may be null) or one onError. */
public interface IAwait<T> {
    void onSuccess(T t);

    void onError(Throwable e);
}
