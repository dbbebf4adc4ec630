/*
 * A static holder with no instances that passes one value between classes.
 */
package com.dc.angry.abstraction;

/** Values handed between parts of the SDK that do not know each other. */
public final class FieldBridge {
    /** A sub channel's id; when set, PackageService adds it to the app key. */
    public static volatile String mSubChannelId;

    /**
     * Private so the class cannot be instantiated.
     */
    private FieldBridge() {
    }
}
