/*
 * An immutable triple with value equality and destructuring.
 */
package com.dc.angry.base.arch.tuple

data class Tuple3<A, B, C>(val first: A, val second: B, val third: C)
