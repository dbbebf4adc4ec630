/*
 * A supplier: it takes no argument and returns a value.
 */
package com.dc.angry.base.arch.func;

public interface Func0<R> {
    R call();
}
