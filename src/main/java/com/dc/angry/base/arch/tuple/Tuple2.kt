/*
 * An immutable pair with value equality and destructuring.
 */
package com.dc.angry.base.arch.tuple

data class Tuple2<A, B>(val first: A, val second: B)
