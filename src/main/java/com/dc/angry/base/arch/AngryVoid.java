/*
 * One shared instance; the private constructor prevents any other.
 */
package com.dc.angry.base.arch;

/** The value of a task that succeeds with nothing to say. */
public final class AngryVoid {
    public static final AngryVoid instance = new AngryVoid();

    private AngryVoid() {
    }
}
