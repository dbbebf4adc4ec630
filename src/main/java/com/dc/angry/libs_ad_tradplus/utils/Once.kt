/*
 * Guards a one-shot action with an atomic flag.
 */
package com.dc.angry.libs_ad_tradplus.utils

import java.util.concurrent.atomic.AtomicBoolean

/** Runs only the first block it is given; later ones, from any thread, are dropped. */
class Once {
    private val done = AtomicBoolean(false)

    operator fun invoke(block: () -> Unit) {
        // The flag flips before block runs, so a block that throws still counts as done.
        if (done.compareAndSet(false, true)) block()
    }
}
