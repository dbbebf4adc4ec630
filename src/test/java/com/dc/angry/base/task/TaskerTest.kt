/*
 * Checks how a Tasker chain behaves, with the outcome helper collecting what each chain delivers.
 * A chain built from just, hookMap and map does nothing until it is awaited, and it keeps only the
 * first result its hook reports. A thrown error skips plain maps until it reaches a doOnError, and
 * a typed doOnError lets other error types through. retryWhen runs the source again until the task
 * it returns fails.
 */
package com.dc.angry.base.task

import org.junit.Assert.assertEquals
import org.junit.Test

class TaskerTest {

    /**
     * Awaits the chain once and records what reaches it: the value on success, or the error's
     * message on failure, so both kinds compare in one list.
     */
    private fun <T> outcome(tasker: Tasker<T>): List<Any?> {
        val seen = mutableListOf<Any?>()
        tasker.await({ seen.add(it) }, { seen.add(it.message) })
        return seen
    }

    @Test
    fun firstOutcomeWinsAndNothingRunsUntilAwaited() {
        var runs = 0
        val chain = Tasker.just(1).hookMap<Int> { v, await ->
            runs++
            await.onSuccess(v + 1)
            // The second success and the error come after the first result and must be dropped, so
            // the only value is (1 + 1) * 10 = 20.
            await.onSuccess(v + 2)
            await.onError(IllegalStateException("late"))
        }.map { it * 10 }
        assertEquals(0, runs)
        assertEquals(listOf<Any?>(20), outcome(chain))
        assertEquals(listOf<Any?>(20), outcome(chain))
        // Each await runs the hook again, so two outcome calls give runs = 2 and nothing is kept
        // between awaits.
        assertEquals(2, runs)
    }

    @Test
    fun errorSkipsToTheNextDoOnError() {
        val mapped = mutableListOf<Int>()
        val chain = Tasker.just(1)
            .map<Int> { throw IllegalArgumentException("boom") }
            .map { mapped.add(it); it }
            .doOnError { Tasker.success(7) }
            .map { it + 1 }
        assertEquals(listOf<Any?>(8), outcome(chain))
        assertEquals(emptyList<Int>(), mapped)

        val typed = Tasker.from(Tasker.error<Int>(IllegalStateException("other")))
            .doOnError(IllegalArgumentException::class.java) { Tasker.success(0) }
        assertEquals(listOf<Any?>("other"), outcome(typed))
    }

    @Test
    fun retryWhenRunsAgainUntilTheRetryTaskFails() {
        var attempts = 0
        val chain = Tasker.from(ITask<Int> { attempts++; it.onError(IllegalStateException("down $attempts")) })
            .retryWhen { e, count -> if (count < 1) Tasker.success(Unit) else Tasker.error<Unit>(e) }
        assertEquals(listOf<Any?>("down 2"), outcome(chain))
        assertEquals(2, attempts)
    }
}
