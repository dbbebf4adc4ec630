/*
 * The single-method task contract that Tasker composes.
 */
package com.dc.angry.base.task;

/** A result that starts when it is awaited; each await runs it anew. */
public interface ITask<T> {
    void await(IAwait<T> await);
}
