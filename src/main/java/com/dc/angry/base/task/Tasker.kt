/*
 * Each step wraps the task before it in a new ITask, so a chain is a stack of nested awaits built
 * back to front that runs front to back. Every step runs on the thread that delivers the upstream
 * outcome, unless runOnMainThread moves the later steps onto a Handler's thread.
 */
package com.dc.angry.base.task

import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Chains steps over an [ITask]. Nothing runs until the chain is awaited; the first outcome of each
 * step wins, an exception in a step is its error, and an error skips the steps up to the next
 * doOnError.
 */
class Tasker<T> private constructor(private val task: ITask<T>) {

    companion object {
        @JvmStatic
        fun <T> from(task: ITask<T>): Tasker<T> = Tasker(task)

        @JvmStatic
        fun <T> just(value: T): Tasker<T> = Tasker(success(value))

        @JvmStatic
        fun empty(): Tasker<Unit> = just(Unit)

        /**
         * The value is Unit whatever T is; Java callers reach this as emptyOf.
         */
        @JvmStatic
        @JvmName("emptyOf")
        @Suppress("UNCHECKED_CAST")
        fun <T> empty(): Tasker<T> = just(Unit as T)

        @JvmStatic
        fun <T> success(value: T): ITask<T> = ITask { it.onSuccess(value) }

        @JvmStatic
        fun <T> error(e: Throwable): ITask<T> = ITask { it.onError(e) }
    }

    /**
     * Forwards only the first outcome; compareAndSet keeps this true even when two threads report
     * at once, and later calls are dropped.
     */
    private class Once<T>(private val down: IAwait<T>) : IAwait<T> {
        private val done = AtomicBoolean(false)

        override fun onSuccess(t: T) {
            if (done.compareAndSet(false, true)) down.onSuccess(t)
        }

        override fun onError(e: Throwable) {
            if (done.compareAndSet(false, true)) down.onError(e)
        }
    }

    /**
     * Every operator is built from this: the two lambdas turn upstream's outcome into this step's
     * outcome, both under guard, so a throw becomes this step's error. A fresh Once for each await
     * gives each run of the chain its own first-outcome guard.
     */
    private fun <R> step(onValue: (T, IAwait<R>) -> Unit, onError: (Throwable, IAwait<R>) -> Unit): Tasker<R> =
        Tasker(ITask { down ->
            val once = Once(down)
            task.await(object : IAwait<T> {
                override fun onSuccess(t: T) = guard(once) { onValue(t, once) }
                override fun onError(e: Throwable) = guard(once) { onError(e, once) }
            })
        })

    /**
     * When block has already reported and then throws, the Once it was given drops the caught
     * error.
     */
    private fun guard(await: IAwait<*>, block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            await.onError(e)
        }
    }

    /** The block ends the step by calling the await, now or later. */
    fun <R> hookMap(block: (T, IAwait<R>) -> Unit): Tasker<R> = step(block) { e, a -> a.onError(e) }

    /**
     * A throwing block becomes this step's error; map { it / 0 } on 4 fails with
     * ArithmeticException.
     */
    fun <R> map(block: (T) -> R): Tasker<R> = hookMap { t, a -> a.onSuccess(block(t)) }

    /**
     * The inner task's error travels down like any other, to the next doOnError.
     */
    fun <R> taskMap(block: (T) -> ITask<R>): Tasker<R> = hookMap { t, a -> block(t).await(a) }

    /** The task the block returns stands in for the error. */
    fun doOnError(block: (Throwable) -> ITask<T>): Tasker<T> =
        step({ t, a -> a.onSuccess(t) }) { e, a -> block(e).await(a) }

    /** Only errors of the given class are handled; others pass on. */
    fun <E : Throwable> doOnError(cls: Class<E>, block: (E) -> ITask<T>): Tasker<T> =
        doOnError { e -> if (cls.isInstance(e)) block(cls.cast(e)) else error(e) }

    /**
     * On an error the block gets it with the number of retries so far; when its task succeeds the
     * chain up to here runs again, when it fails the chain fails with that error.
     */
    fun retryWhen(block: (Throwable, Int) -> ITask<out Any?>): Tasker<T> = Tasker(ITask { down ->
        val once = Once(down)
        // Each attempt awaits upstream afresh, so the chain before retryWhen runs again. count is
        // 0 on the first error and 1 on the second. Retrying goes on until upstream succeeds or
        // the block's task fails.
        fun attempt(count: Int) {
            task.await(object : IAwait<T> {
                override fun onSuccess(t: T) = once.onSuccess(t)
                override fun onError(e: Throwable) = guard(once) {
                    @Suppress("UNCHECKED_CAST")
                    (block(e, count) as ITask<Any?>).await(object : IAwait<Any?> {
                        override fun onSuccess(t: Any?) = attempt(count + 1)
                        // The error passed on is the block's task error, so a block that returns
                        // error(e) passes on the original error.
                        override fun onError(e: Throwable) = once.onError(e)
                    })
                }
            })
        }
        attempt(0)
    })

    /** The steps after this one run on the handler's thread. */
    fun runOnMainThread(handler: Handler): Tasker<T> =
        step({ t, a -> handler.post { a.onSuccess(t) } }) { e, a -> handler.post { a.onError(e) } }

    fun toTask(): ITask<T> = task

    fun await() = await({}, {})

    fun await(onSuccess: (T) -> Unit) = await(onSuccess, {})

    fun await(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        // The Once lets the caller's callbacks run at most once in total.
        task.await(Once(object : IAwait<T> {
            override fun onSuccess(t: T) = onSuccess(t)
            override fun onError(e: Throwable) = onError(e)
        }))
    }
}
